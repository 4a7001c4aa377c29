// Stand-in for Parse LiveQuery's ParseLiveQueryClient: in-memory, no network.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** Saves and deletes of ParseObjects reach the subscriptions of every client made, until unsubscribed. */
public class ParseLiveQueryClient {

    private static final List<ParseLiveQueryClient> clients = new ArrayList<>();

    private final List<SubscriptionHandling<?>> subscriptions = new ArrayList<>();

    private ParseLiveQueryClient() {
    }

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            ParseLiveQueryClient client = new ParseLiveQueryClient();
            clients.add(client);
            return client;
        }
    }

    public <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscription = new SubscriptionHandling<>(query);
        subscriptions.add(subscription);
        return subscription;
    }

    public <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        subscriptions.removeIf(subscription -> subscription.query == query);
    }

    /** Called by the ParseObject stand-in after a save (CREATE or UPDATE) or delete. */
    public static void objectChanged(SubscriptionHandling.Event event, ParseObject object) {
        for (ParseLiveQueryClient client : clients) {
            for (SubscriptionHandling<?> subscription : client.subscriptions) subscription.raise(event, object);
        }
    }

    /** Called by Parse.destroy: drops every client and subscription. */
    public static void forgetAll() {
        clients.clear();
    }
}
