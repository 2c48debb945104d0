/*
 * Resolves a host name for OkHttp and puts IPv4 addresses ahead of IPv6 ones, so the list OkHttp
 * works through starts with IPv4. A null name throws UnknownHostException, and a
 * NullPointerException during lookup falls back to OkHttp's system resolver.
 */
package app.file.download;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class Ipv4FirstDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname is null");
        } else {
            List<InetAddress> result = new ArrayList<>();
            try {
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                for (InetAddress address : addresses) {
                    // Inserting at index 0 reverses the IPv4 order, so [v6a, v4a, v4b] becomes
                    // [v4b, v4a, v6a].
                    if (address instanceof Inet4Address) result.add(0, address);
                    else result.add(address);
                }
                return result;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return Dns.SYSTEM.lookup(hostname);
            }
        }
    }
}
