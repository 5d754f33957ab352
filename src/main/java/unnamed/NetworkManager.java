/*
 * Builds HTTP GET and POST request threads against a base address, giving each thread a freshly
 * built table of device headers. A background worker starts queued threads, keeps at most five of
 * them running, and clears the record cache when free memory runs low. Threads from load must be
 * passed to enqueue to run, while request and fetchNow start their threads at once. run and
 * cancelPending both lock the pending vector, so the worker never starts a thread while a cancel
 * pass is running.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages GET and POST requests to the web server.
 * Queued request threads are started by a worker thread, at most five at a time.
 */
public final class NetworkManager implements Runnable {

    /**
     * Created on first use by getInstance, and its constructor starts the worker.
     */
    private static NetworkManager instance;
    private Vector pendingThreads;
    /**
     * Threads the worker has started; each pass of run drops the ones that are no longer alive.
     */
    private Vector activeThreads;
    private boolean running = true;
    public static String baseUrl = "http://localhost/CategoryAppsGW/";

    public static String appName = "Igrenc Espriler MIDP App"; // name of app
    private Thread worker;
    private long lastMemCheck = System.currentTimeMillis();
    private long freeMemory;
    /**
     * Number of worker-started threads still counted as running; run starts no new thread once it
     * reaches five.
     */
    private int activeCount = 0;

    /**
     * Gets and returns an instance of the NetworkManager singleton
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Private constructor; use getInstance()
     */
    private NetworkManager() {
        pendingThreads = new Vector();
        activeThreads = new Vector();

        // The worker runs this object's run loop, polling the queue every 10 ms.
        worker = new Thread(this);
        worker.setPriority(Thread.NORM_PRIORITY);
        worker.start();
    }

    /**
     * Returns an unstarted GET request thread, or delivers cached data
     * directly to the handler and returns null.
     */
    public final Thread load(String request, ByteCallback dataListener, ErrorHandler errorListener) {
        String url = request;

        if (!url.startsWith("http://")) {
            url = baseUrl + url;
        }
        Thread th;

        // The cache is keyed by the raw request string, not the joined address. On a hit, onData
        // is called on the caller's thread and null is returned, so callers must check for null
        // before calling enqueue.
        byte[] cachedData = RmsCache.getInstance().get(request);
        if (cachedData != null) {
            dataListener.onData(cachedData);
            th = null;
        } else {
            // Returned unstarted; enqueue hands it to the worker, which starts it.
            th = new HttpRequestThread(url, buildHeaders(), "GET", dataListener, errorListener);
        }
        return th;
    }

    /**
     * Initiates an HTTP Get or POST request with the supplied query, parameters,
     * method, and handler
     */
    public final Thread request(String query, Hashtable params, String method, ByteCallback dataListener, ErrorHandler errorListener) {
        String url = query;

        if (!query.startsWith("http://")) {
            url = baseUrl + query;
        }

        Thread th;
        // For GET, params become a query string, e.g. "list" with {page=2} gives baseUrl +
        // "list?page=2", and later pairs are joined with "&". If the address already contains '?',
        // even the first pair is joined with "&". Pair order follows Hashtable enumeration.
        if (method.equalsIgnoreCase("GET")) {
            Enumeration keys = params.keys();
            int idx = 0;
            StringBuffer sb = new StringBuffer(url);
            while (keys.hasMoreElements()) {
                if (idx == 0 && url.indexOf('?') == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                idx++;
                String key = keys.nextElement().toString();
                String value = params.get(key).toString();

                // Only values pass through UrlEncoder; keys are appended as they are.
                sb.append(key).append("=").append(UrlEncoder.encode(value));
            }
            url = sb.toString();
            th = new HttpRequestThread(url, buildHeaders(), "GET", dataListener, errorListener);
            // Started here at minimum priority, outside the worker's five-thread limit.
            th.setPriority(Thread.MIN_PRIORITY);
            th.start();
        } else {
            // Any method other than GET, ignoring case, sends params in the thread as a POST.
            th = new HttpRequestThread(url, buildHeaders(), "POST", params, dataListener, errorListener);
            th.setPriority(Thread.MIN_PRIORITY);
            th.start();
        }
        return th;
    }

    public final void enqueue(Thread th) {
        // Threads are started by run in the order they were added.
        pendingThreads.addElement(th);
    }

    /**
     * Every element is cast to HttpRequestThread, so enqueueing any other Thread type makes this
     * throw ClassCastException. The queue is held so that the worker takes no request meanwhile.
     */
    public final void cancelPending() {
        synchronized (pendingThreads) {
            if (!pendingThreads.isEmpty()) {
                int cnt = pendingThreads.size();
                HttpRequestThread th;
                for (int i = 0; i < cnt; i++) {
                    // Always takes index 0 and removes it, so cnt passes empty the queue as it was
                    // sized on entry.
                    th = (HttpRequestThread) pendingThreads.elementAt(0);
                    th.cancel();
                    // Queued threads are normally unstarted, so interrupt is called only for one
                    // that is already alive.
                    if (th.isAlive()) {
                        th.interrupt();
                    }
                    pendingThreads.removeElementAt(0);
                }

            }
        }
    }

    /**
     * A new table is built per request. The Locale header is left out where the device sets no
     * locale.
     */
    private static Hashtable buildHeaders() {

        Hashtable table = new Hashtable();
        String platform = System.getProperty("microedition.platform");
        String locale = System.getProperty("microedition.locale");
        table.put("App-ID", SplashController.appId);

        table.put("User-Agent", appName + ";" + platform);

        table.put("Display-Width", Platform.getInstance().getDisplayWidth() + "");

        table.put("Display-Height", Platform.getInstance().getDisplayHeight() + "");

        // The Locale header is added only when the device reports a locale.
        if (locale != null) {
            table.put("Locale", locale);
        }

        return table;
    }

    /**
     * Skips both the cache and the queue and starts the GET thread at once at priority
     * MAX_PRIORITY - 3, which is 7 with the standard constants.
     */
    public final HttpRequestThread fetchNow(String request, ByteCallback dataListener, ErrorHandler errorListener) {
        String url = request;
        if (!request.startsWith("http://")) {
            url = baseUrl + request;
        }
        HttpRequestThread th = new HttpRequestThread(url, buildHeaders(), "GET", dataListener, errorListener);

        th.setPriority(Thread.MAX_PRIORITY - 3);
        th.start();
        return th;
    }

    /**
     * Each pass starts at most one pending thread when fewer than five are active, drops dead
     * threads, checks free memory at most once every 5000 ms, then sleeps 10 ms.
     */
    public final void run() {
        while (running) {
            try {
                synchronized (pendingThreads) {
                    if (!pendingThreads.isEmpty() && activeCount < 5) {
                        // The head of the queue is started and moved to activeThreads while the
                        // lock is held, so cancelPending cannot act on a thread midway through
                        // being started.
                        Thread th = (Thread) pendingThreads.firstElement();
                        th.start();
                        activeCount++;

                        activeThreads.addElement(th);
                        pendingThreads.removeElementAt(0);
                    }
                }

                Thread th;
                for (int i = 0; i < activeThreads.size(); i++) {
                    th = (Thread) activeThreads.elementAt(i);

                    // A thread that has finished frees a slot for the next pending one.
                    if (!th.isAlive()) {
                        activeThreads.removeElementAt(i);
                        activeCount = activeCount - 1;
                    }
                }

                if (lastMemCheck + 5000 < System.currentTimeMillis()) {
                    lastMemCheck = System.currentTimeMillis();
                    freeMemory = Runtime.getRuntime().freeMemory();
                    // If fewer than 250000 bytes are free, the whole record cache is cleared.
                    if (freeMemory < 250000L) {
                        System.out.println("release cache " + freeMemory);
                        RmsCache.getInstance().clear();
                    }
                }

                try {
                    Thread.sleep(10);

                } catch (InterruptedException ie) {
                    // An interrupt ends the loop, and with it the worker.
                    return;
                }
            } catch (Throwable thr) {
                // Any other error is shown through the splash controller and the loop keeps
                // running.
                SplashController.getInstance().showError(thr.getMessage());
            }

        }
    }
}
