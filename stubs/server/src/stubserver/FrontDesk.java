package stubserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop's front-desk device (a stand-in), the peer of the app's SocketService: it listens on
 * loopback, answers the heartbeat "00", knows each member's connection from their
 * {"uid":…,"act":"login"}, and on the staff's scan of a member's QR code ends the loan or uses
 * the voucher and tells that member's app ("returnBook" / "voucher").
 */
public final class FrontDesk {
    private static final Pattern LOGIN = Pattern.compile("\\{\"uid\":\"([^\"]*)\",\"act\":\"login\"\\}");
    private static final String HEART_BEAT = "00";

    private final StubServer s;
    private final ServerSocket listener;
    private final Map<String, Socket> members = new ConcurrentHashMap<>();

    FrontDesk(StubServer s) throws IOException {
        this.s = s;
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        s.log("front desk on " + host() + ":" + port());
        daemon(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
    }

    String host() {
        return listener.getInetAddress().getHostAddress();
    }

    int port() {
        return listener.getLocalPort();
    }

    /** True while the member's app is connected and logged in. */
    public boolean online(String memberId) {
        return members.containsKey(memberId);
    }

    /** The staff scan a member's QR code (memberId#token#time#returnbook or memberId#token#code#usecoupon); false when refused. */
    public boolean scan(String qr) {
        String[] f = qr.split("#");
        Map<String, Object> m = f.length == 4 ? s.find("members", "memberId", f[0]) : null;
        if (m == null || !f[1].equals(m.get("token"))) {
            return false;
        }
        String message;
        if ("returnbook".equals(f[3]) && Books.loan(s, m) != null) {
            Books.giveBack(s, Books.loan(s, m));
            message = "returnBook";
        } else if ("usecoupon".equals(f[3]) && voucher(m, f[2]) != null) {
            voucher(m, f[2]).put("status", "1");
            s.log("voucher " + f[2] + " of " + f[0] + " used");
            message = "voucher";
        } else {
            return false;
        }
        Socket c = members.get(f[0]);
        if (c != null) {
            send(c, message);
        }
        return true;
    }

    /** The device drops the member's connection. */
    public void drop(String memberId) {
        Socket c = members.remove(memberId);
        close(c);
    }

    void stop() {
        close(listener);
        for (Socket c : members.values()) {
            close(c);
        }
    }

    private Map<String, Object> voucher(Map<String, Object> member, String id) {
        Map<String, Object> v = s.find("my_vouchers", "id", id);
        return v != null && member.get("memberId").equals(v.get("member_id")) && "0".equals(v.get("status")) ? v : null;
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                final Socket c = listener.accept();
                daemon(new Runnable() {
                    @Override
                    public void run() {
                        serve(c);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = c.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                String text = new String(buffer, 0, n, StandardCharsets.UTF_8);
                Matcher login = LOGIN.matcher(text);
                while (login.find()) {
                    members.put(login.group(1), c);
                    s.log("front desk: member " + login.group(1) + " connected");
                }
                if (HEART_BEAT.equals(login.replaceAll("").trim())) {
                    send(c, HEART_BEAT);
                }
            }
        } catch (IOException e) {
            // the connection is gone
        }
        members.values().remove(c);
        close(c);
    }

    private static void send(Socket c, String message) {
        try {
            synchronized (c) {
                c.getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
                c.getOutputStream().flush();
            }
        } catch (IOException e) {
            // the app reconnects
        }
    }

    private static void close(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "front desk");
        t.setDaemon(true);
        t.start();
    }
}
