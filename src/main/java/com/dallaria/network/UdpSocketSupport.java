package com.dallaria.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Creates and reads the one UDP socket of {@link NetUDP}, and sends through it.
 * <p>
 * Loopback setting: when the system property {@value #TARGET_PROPERTY} names addresses
 * (comma-separated, e.g. {@code 127.0.0.2,127.0.0.3}), every packet for an address outside
 * 127.0.0.0/8 (the broadcasts, the enhanced search, any device IP) goes to each named address
 * instead, and {@link com.dallaria.webserver.HttpService} gives devices a loopback base URL.
 * Without the property nothing changes.
 */
public final class UdpSocketSupport {

    public static final String TARGET_PROPERTY = "ledcontrol.udp.target";

    private UdpSocketSupport() {
    }

    /**
     * A socket bound to port on every interface, with broadcast on. Address reuse lets a socket
     * bound to one loopback address and the same port live beside it.
     */
    public static DatagramSocket create(int port) throws SocketException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        socket.bind(new InetSocketAddress(port));
        return socket;
    }

    /**
     * The packet is reused across calls, so its length is reset to the whole buffer first.
     */
    public static void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
        packet.setLength(packet.getData().length - packet.getOffset());
        socket.receive(packet);
    }

    /**
     * Sends the packet to its address, or, with the loopback setting and an address outside
     * 127.0.0.0/8, to each address the setting names; the packet is left addressed to the last.
     */
    public static void send(DatagramSocket socket, DatagramPacket packet) throws IOException {
        String[] targets = loopbackTargets();
        if (targets == null || packet.getAddress().isLoopbackAddress()) {
            socket.send(packet);
            return;
        }
        for (String target : targets) {
            packet.setAddress(InetAddress.getByName(target));
            socket.send(packet);
        }
    }

    /**
     * The addresses of the loopback setting, or null when it is not set.
     */
    public static String[] loopbackTargets() {
        String value = System.getProperty(TARGET_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim().split("\\s*,\\s*");
    }
}
