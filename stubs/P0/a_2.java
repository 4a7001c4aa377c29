// Stand-in for the Facebook SDK's share result (carries nothing the project reads).
package P0;

public class a_2 {
}
