/*
 * Stand-in for the health SDK's servers (HEALTH, ASK, YPT, files) and the price service.
 * Part of StandInServer: answers the requests whose first path segment is one of those hosts.
 */
class HwpHosts implements StandInServer.Hosts {

    @Override
    public boolean handle(StandInServer.Req req) throws Exception {
        return false;
    }
}
