package kd.bos.db;

/** Stand-in for the platform: a database route; every route goes to the one embedded store. */
public class DBRoute {
    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }
}
