// Stand-in for Play in-app review's ReviewInfo (carries nothing here).
package review;

public final class ReviewInfo {
}
