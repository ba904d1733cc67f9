/*
 * Part of the backend stand-in: its endpoints for one area of the app.
 */
package backend.routes;

import backend.StubServer;

public class SocialRoutes {

    public static void register(StubServer server) {
    }
}
