/*
 * Finds a local IPv4 address as a string. It scans network interfaces in enumeration order and
 * returns the first address that is not loopback. If none is found, it falls back to the local
 * host's address. Socket and host lookup errors become an IllegalStateException.
 */
package com.zennerix.newidea.component.tools;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * 本机 IP 工具
 */
public final class IPUtil {

    private IPUtil() {
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时取本机地址
     */
    public static String getLocalRealIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
            // Reached when every interface offers only loopback or IPv6 addresses.
            return InetAddress.getLocalHost().getHostAddress();
        } catch (SocketException | UnknownHostException e) {
            throw new IllegalStateException("获取本机 IP 失败", e);
        }
    }
}
