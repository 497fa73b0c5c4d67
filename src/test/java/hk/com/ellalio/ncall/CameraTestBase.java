package hk.com.ellalio.ncall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.core.AppLifeCycleHandler;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.NCallTcpClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.regex.Pattern;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests: a fake camera on the ncall.ip address (HTTP on port 80 answering each cmd
 * with Status 0 or the reply a test set, pushes on TCP 3333), with every request recorded. Each
 * test starts with a fresh EventBus and fresh app singletons, as a new app process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTestBase {
    private static final Pattern CMD = Pattern.compile("[?&]cmd=(\\d+)");

    private final Map<String, String> mReplies = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private MockWebServer mServer;
    private ServerSocket mPushServer;
    private volatile Socket mPushClient;

    /** Records every event posted on the default EventBus, on the posting thread. */
    public static class Seen {
        final List<Object> events = new CopyOnWriteArrayList<>();

        Seen() {
            EventBus.getDefault().register(this);
        }

        public void onEvent(Object event) {
            events.add(event);
        }

        <T> List<T> of(Class<T> type) {
            return events.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
        }
    }

    @Before
    public void startCamera() throws Exception {
        resetStatic(EventBus.class, "defaultInstance");
        resetStatic(DeviceConfig.class, "sInstance");
        resetStatic(AppLifeCycleHandler.class, "sInstance");

        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                mRequests.add(path);
                Matcher m = CMD.matcher(path);
                if (m.find()) {
                    String body = mReplies.get(m.group(1));
                    return new MockResponse().setBody(body != null ? body : xml(Integer.parseInt(m.group(1)), 0, ""));
                }
                byte[] file = mFiles.get(path);
                return file == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(file));
            }
        });
        mServer.start(InetAddress.getByName(AppSettings.NCALL_IP), 80);

        openPushes();
    }

    /** Opens TCP 3333 and takes the app's link on it. */
    protected void openPushes() throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(AppSettings.NCALL_IP, AppSettings.NCALL_SOCKET_PORT));
        mPushServer = server;
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    mPushClient = server.accept();
                }
            } catch (IOException closed) {
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    protected void closePushes() throws IOException {
        mPushServer.close();
    }

    /** The camera closes the app's TCP link. */
    protected void dropPushClient() throws IOException {
        mPushClient.close();
    }

    @After
    public void stopCamera() throws IOException {
        NCallTcpClient.disconnect();
        mServer.shutdown();
        mPushServer.close();
        if (mPushClient != null) {
            mPushClient.close();
        }
    }

    private static void resetStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A reply document as the camera writes it. */
    protected static String xml(int cmd, int status, String elements) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>"
                + status + "</Status>\n" + elements + "</Function>\n";
    }

    /** From now on cmd is answered with status and the given elements. */
    protected void reply(int cmd, int status, String elements) {
        mReplies.put(String.valueOf(cmd), xml(cmd, status, elements));
    }

    /** From now on cmd is answered with body as it is. */
    protected void replyRaw(int cmd, String body) {
        mReplies.put(String.valueOf(cmd), body);
    }

    protected void serveFile(String path, byte[] data) {
        mFiles.put(path, data);
    }

    /** How many requests so far hold query, such as "cmd=2001&par=1". */
    protected int count(String query) {
        int n = 0;
        for (String path : mRequests) {
            if (path.contains(query)) {
                n++;
            }
        }
        return n;
    }

    protected void waitForRequest(String query) {
        waitFor("a request with " + query + " in " + mRequests, () -> count(query) > 0);
    }

    /** Writes text to the app's TCP link, once the app has connected. */
    protected void push(String text) throws IOException {
        waitFor("the app's TCP link", () -> mPushClient != null);
        OutputStream out = mPushClient.getOutputStream();
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Runs the main looper, without moving its clock, until cond holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }
}
