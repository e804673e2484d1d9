package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

// a small UDP client: sends one datagram to a device and waits up to timeoutMillis for its answer
public class UdpClient {

    private static final int MAX_DATAGRAM = 65507;

    private DatagramSocket socket;

    public UdpClient() {
    }

    public synchronized byte[] sendAndReceive(String host, int port, byte[] request, int timeoutMillis) throws IOException {
        if (socket == null) {
            socket = new DatagramSocket();
        }
        socket.setSoTimeout(timeoutMillis);
        InetAddress address = InetAddress.getByName(host);
        socket.send(new DatagramPacket(request, request.length, address, port));
        DatagramPacket answer = new DatagramPacket(new byte[MAX_DATAGRAM], MAX_DATAGRAM);
        try {
            socket.receive(answer);
        } catch (SocketTimeoutException e) {
            // drop the socket so a late answer cannot be taken as the reply to a later request
            close();
            throw e;
        }
        return Arrays.copyOf(answer.getData(), answer.getLength());
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
