/*
 * Runs the device push channel. connect starts a thread whose run opens the socket and polls it in
 * readSocket until disconnect clears mIsRunning and interrupts it, or a read fails. Each burst of
 * bytes goes to processData, which splits it into XML documents, parses each with Simple XML and
 * hands cmd 3020 notifications to handleStatus. handleStatus turns known status codes into a
 * TaskVideoContinuePlay run, EventBus posts or RecordingDetector.onCaptureStatus calls. The static
 * instance lets connect and disconnect reach the thread from any caller.
 */
package hk.com.ellalio.ncall.data;

import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.setup.TaskVideoContinuePlay;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecord;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieTimeLapseRecStatus;
import hk.com.ellalio.ncall.data.xml.setup.ResultNotifyStatus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Single background thread that holds one socket to the device address and port. It reads
 * pushed XML notifications and acts only on cmd 3020.
 */
public class NCallTcpClient extends Thread {
    private static final String TAG = "NCallTcpClient";
    private static final String SOCKET_URL_DEFAULT = AppSettings.NCALL_IP;
    private static final int SOCKET_PORT_DEFAULT = AppSettings.NCALL_SOCKET_PORT;

    /**
     * Cleared by disconnect from another thread. readSocket checks it before each polling cycle.
     */
    private boolean mIsRunning = true;
    private static NCallTcpClient sInstance;
    private Socket mSocket;

    /**
     * A Thread can be started only once, so a missing or finished instance is replaced. A live one
     * is left running, so repeated calls start no second thread.
     */
    public static void connect(){
        if(sInstance == null || sInstance.getState() == State.TERMINATED){
            sInstance = new NCallTcpClient();
        }
        if(!sInstance.isAlive()) {
            sInstance.start();
            Log.i(TAG, "NCall socket connect start");
        }
    }

    /**
     * The interrupt ends any Thread.sleep in readSocket, and closing the socket ends a pending
     * read, so the thread stops through run's catch blocks. Dropping the reference lets the next
     * connect build a fresh thread.
     */
    public static void disconnect(){
        if(sInstance != null){
            sInstance.mIsRunning = false;
            sInstance.interrupt();
            sInstance.recycle();
            sInstance = null;
            Log.i(TAG,"NCall socket disconnected");
        }
    }

    private NCallTcpClient(){

    }

    /**
     * Any earlier socket is closed first. A failure is rethrown with the address and port in its
     * message, which run logs.
     */
    private void createSocket() throws IOException{
        try {
            releaseSocket();
            Socket socket = new Socket(SOCKET_URL_DEFAULT, SOCKET_PORT_DEFAULT);
            // Bounds the read that tells a link the device closed from an idle one.
            socket.setSoTimeout(100);
            mSocket = socket;
        } catch (IOException ex) {
            throw new IOException(String.format("Create socket with [%s]:[%s] failed", SOCKET_URL_DEFAULT, SOCKET_PORT_DEFAULT), ex);
        }
    }

    /**
     * Each outer cycle gathers one burst. The inner loop polls every 100 ms, reads what is
     * available and ends once the available count matches the previous poll. Example: before is 0
     * and a poll sees 300 bytes and reads them. The next poll sees 0, so before becomes 0. The
     * poll after that sees 0 again, and the 300 bytes go to processData. A poll with nothing
     * available first checks whether the device closed the link.
     */
    private void readSocket() throws IOException, InterruptedException{
        BufferedInputStream bis = new BufferedInputStream(mSocket.getInputStream());
        while (mIsRunning){
            StringBuilder sb = new StringBuilder();
            byte[] buffer = new byte[1024];
            int before = bis.available();
            int ava = 0;
            while (true) {
                Thread.sleep(100);
                ava = bis.available();
                if (ava > 0) {
                    int readCount = bis.read(buffer);
                    sb.append(new String(buffer, 0, readCount));
                } else if (isClosedByDevice(bis)) {
                    throw new IOException("Closed by the device");
                }
                if (before == ava) {
                    if (sb.length() > 0) {
                        processData(sb.toString());
                    }
                    break;
                }
                before = ava;
            }
            // Leaves the loop at once when the thread was interrupted outside a sleep, instead of
            // waiting for the next sleep to throw.
            if (currentThread().isInterrupted())
                break;
            Thread.sleep(200);
        }
    }

    /**
     * available() stays 0 once the device has closed the link, so only a read tells that from an
     * idle link. A byte that did arrive is put back for the next poll.
     */
    private static boolean isClosedByDevice(BufferedInputStream bis) throws IOException {
        bis.mark(1);
        try {
            if (bis.read() == -1) {
                return true;
            }
            bis.reset();
        } catch (SocketTimeoutException ex) {
        }
        return false;
    }

    /**
     * Any socket failure ends the thread after logging; nothing here reconnects. The socket is
     * closed however the thread ends, also when disconnect ran while it was being opened.
     */
    @Override
    public void run() {
        try{
            createSocket();
            readSocket();
        }catch (IOException ex){
            Log.e(TAG,String.format("Socket failed: [%s]",ex.getMessage()));
        }catch (InterruptedException inx){
        }finally {
            releaseSocket();
        }
    }

    private void processData(String strMsg){
        // Several documents can arrive in one burst, so the text is split at each XML declaration
        // and the declaration is put back on each piece. Example: "<?xml A<?xml B" splits into "",
        // " A" and " B". The empty leading piece is skipped and the other two are parsed.
        String[] arrStr = strMsg.split("<\\?xml");
        for(int i=0;i!=arrStr.length;i++){
            if(!TextUtils.isEmpty(arrStr[i])){
                ResultNotifyStatus statusEvent = parseXml("<?xml"+arrStr[i]);
                if(statusEvent!=null){
                    Log.i(TAG,String.format("Receive Socket: [%d][Status: %d]",statusEvent.getCmd(),statusEvent.getStatus()));
                }
                // Pieces that fail to parse come back null and are dropped. Parsed pushes with any
                // other cmd are only logged.
                if(statusEvent!=null && statusEvent.getCmd() == 3020){
                    handleStatus(statusEvent);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing for any text Simple XML cannot read as a
     * ResultNotifyStatus, and logs that text.
     */
    private ResultNotifyStatus parseXml(String strXml){
        ResultNotifyStatus statusEvent;
        Serializer serializer = new Persister();
        try{
            statusEvent = serializer.read(ResultNotifyStatus.class, strXml);
        }catch (Exception ex){
            Log.e(TAG,String.format("Parse NCall push xml failed with content [%s], error: %s",
                    strXml,
                    ex.getMessage()));
            statusEvent = null;
        }
        return statusEvent;
    }

    /**
     * Runs on the socket thread, so the events are posted from it. Status values without a case
     * are ignored.
     */
    private void handleStatus(ResultNotifyStatus statusEvent){
        switch (statusEvent.getStatus()){
            case 2:
                new TaskVideoContinuePlay().exec();
                break;
            case 11: // video start
                EventBus.getDefault().post(new ResultMovieRecord(2001,0,true));
                break;
            case 12: // video stop
                EventBus.getDefault().post(new ResultMovieRecord(2001,0,false));
                break;
            case 13: // time lapse record start
                EventBus.getDefault().post(new ResultMovieTimeLapseRecStatus(true));
                break;
            case 14: // time lapse record stop
                EventBus.getDefault().post(new ResultMovieTimeLapseRecStatus(false));
                break;
            case 15: // capture start
                RecordingDetector.onCaptureStatus(true);
                break;
            case 16: // capture stop
                RecordingDetector.onCaptureStatus(false);
                break;
        }
    }

    /**
     * Synchronized because disconnect calls it from the caller's thread while run's finally calls
     * it from this one. The null check and reset make a second call do nothing.
     */
    private synchronized void releaseSocket(){
        if(mSocket != null){
            try{
                mSocket.close();
            }catch (IOException ex){
            }finally {
                mSocket = null;
            }
        }
    }

    private void recycle(){
        releaseSocket();
    }
}
