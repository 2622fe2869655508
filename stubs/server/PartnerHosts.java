/*
 * Stand-in for the partner services: the Nanjing registration platform, the appointment platform, the app server and portal, the clinic service and the partner's SMS.
 * Part of StandInServer: answers the requests whose first path segment is one of those hosts.
 */
class PartnerHosts implements StandInServer.Hosts {

    @Override
    public boolean handle(StandInServer.Req req) throws Exception {
        return false;
    }
}
