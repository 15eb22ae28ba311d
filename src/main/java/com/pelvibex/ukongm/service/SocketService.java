/*
 * Keeps one TCP connection open to Constant.IP and Constant.PORT for the life of the service and
 * lets bound clients send through an IBackService stub. onCreate starts a worker thread that
 * connects, starts a ReadThread that turns incoming text into local broadcasts, sends a login
 * JSON, and schedules a heartbeat on mHandler. A failed connect or a failed heartbeat calls
 * closeThread and starts a new connect thread. This cycle repeats until onDestroy sets isClose,
 * after which initSocket returns at once.
 */
package com.pelvibex.ukongm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.UserManage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * 封装TCP连接
 */
public class SocketService extends Service {
    private static final String TAG = "SocketService";

    /**
     * Current connection, replaced on each connect; it is null until the first connect succeeds,
     * and sendMsg returns false while it is.
     */
    private WeakReference<Socket> mSocket;

    //连接成功，广播数据
    public static final String MESSAGE_ACTION = "com.splxtech.powermanagor.engine.socket";
    public static final String UPDATE_ORDER = "com.pelvibex.foodpad.socket.updata";

    public static final String HEART_BEAT_ACTION = "com.splxtech.powermanagor.engine.socket.heart";


    /**
     * Sent as the heartbeat, and also compared with each trimmed incoming message to tell
     * heartbeat replies from other data.
     */
    public static String HEART_BEAT_STRING = "00";//心跳包内容

    /**
     * 30 × 1000 = 30000 ms, both from connect to the first heartbeat and between a successful
     * heartbeat and the next.
     */
    private static final long HEART_BEAT_RATE = 30 * 1000; //心跳频率30S
    private ReadThread mReadThread;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Holds the whole login JSON, e.g. {"uid":"<memberId>","act":"login"}, not the id alone.
     */
    private String uid = "";

    //是否正常关闭
    private boolean isClose = false;

    @Override
    public IBinder onBind(Intent arg0) {
        return iBackService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Connecting blocks, so it runs on its own thread rather than on the thread that calls
        // onCreate.
        new InitSocketThread().start();
        this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Set before closeThread so that a reconnect thread started meanwhile returns early in
        // initSocket instead of reopening the socket.
        isClose = true;
        closeThread();
        super.onDestroy();
        Log.i(TAG, "关闭服务");
    }

    /**
     * 同步发送，在连接还没成功的时候禁止发送
     */
    public boolean sendMsg(final String msg) {
        boolean isSend = false;
        if (null == mSocket || null == mSocket.get()) {
            return false;
        }

        Socket soc = mSocket.get();
        try {
            // A closed or output-shutdown socket yields false without an exception; an IOException
            // from the write is logged and also yields false.
            if (!soc.isClosed() && !soc.isOutputShutdown()) {
                OutputStream os = soc.getOutputStream();
                String message = msg;
                // Bytes use the platform default charset, and no delimiter or length prefix is
                // added, so the server sees the raw text.
                os.write(message.getBytes());
                os.flush();
                sendTime = System.currentTimeMillis();//记录最后成功发送的时间
                isSend = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSend;

    }


    private void initSocket() {//初始化Socket
        if (isClose) {//关闭了就不重连了
            return;
        }
        Socket so = null;
        try {
            Log.i(TAG, "开始连接");
            // Blocks until connected or throws; both exceptions below lead to a retry.
            so = new Socket(Constant.IP, Constant.PORT);
            mSocket = new WeakReference<Socket>(so);
            // The reader starts before the login is sent, so any reply to the login is caught.
            mReadThread = new ReadThread(so);
            mReadThread.start();

            //连接之后，发送绑定id
            uid = "{\"uid\":\"" +
                    UserManage.getInstance().getUser().getMemberId()
                    + "\",\"act\":\"login\"}";
            boolean b = sendMsg(uid);//对应的客户端id
            Log.i(TAG, "发送id=" + uid + b);
            //启动心跳任务
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
            Log.i(TAG, "连接成功");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Clears any half-built state and retries at once on a new thread, with no delay
            // between attempts.
            closeThread();
            new InitSocketThread().start();
            Log.i(TAG, "UnknownHostException 连接错误,重连。。。");
        } catch (IOException e) {
            e.printStackTrace();
            closeThread();
            new InitSocketThread().start();
            Log.i(TAG, "IOException 连接错误,重连。。。");
        }
    }

    /**
     * 关闭所有
     */
    public void closeThread() {
        // Closing the socket makes a blocked read in ReadThread fail, so that thread ends.
        // Removing the pending heartbeat stops two heartbeat chains from running after a
        // reconnect.
        if (null != mSocket && null != mSocket.get()) {
            releaseLastSocket(mSocket);
        }
        if (null != mReadThread) {
            mReadThread.release();
        }
        mHandler.removeCallbacks(heartBeatRunnable);
    }

    private void releaseLastSocket(WeakReference<Socket> mSocket) {
        if (null != mSocket) {
            try {
                Socket sk = mSocket.get();
                if (sk != null && !sk.isClosed()) {
                    sk.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 读取Socket数据线程
     */
    class ReadThread extends Thread {
        private WeakReference<Socket> mWeakSocket;
        private boolean isStart = true;

        public ReadThread(Socket socket) {
            mWeakSocket = new WeakReference<Socket>(socket);
        }

        /**
         * Clearing isStart stops the loop at its next check, and closing the socket ends a read
         * that is already blocked.
         */
        public void release() {
            isStart = false;
            releaseLastSocket(mWeakSocket);
        }

        @Override
        public void run() {
            super.run();
            Socket socket = mWeakSocket.get();
            if (null != socket) {
                try {
                    InputStream is = socket.getInputStream();
                    // Each read yields at most 4096 bytes, so a longer message, or one the stream
                    // splits, arrives as several broadcasts.
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    while (!socket.isClosed() && !socket.isInputShutdown()
                            && isStart) {
                        if ((length = is.read(buffer)) != -1) {
                            if (length > 0) {
                                // Trimming drops line endings: the bytes 00 followed by CR LF
                                // become "00", which matches HEART_BEAT_STRING and is broadcast as
                                // HEART_BEAT_ACTION.
                                String message = new String(Arrays.copyOf(buffer, length)).trim();
                                Log.e(TAG, message);
                                //收到服务器过来的消息，就通过Broadcast发送出去
                                if (message.equals(HEART_BEAT_STRING)) {//处理心跳回复
                                    Intent intent = new Intent(HEART_BEAT_ACTION);
                                    mLocalBroadcastManager.sendBroadcast(intent);
                                } else {//其他消息回复
                                    Intent intent = new Intent(MESSAGE_ACTION);
                                    intent.putExtra("message", message);
                                    mLocalBroadcastManager.sendBroadcast(intent);
                                }
                            }
                        } else {
                            //长度等于-1,连接已关闭
                            return;
                        }
                    }
                } catch (IOException e) {
                    // A read error ends this thread quietly; a new connection comes only when the
                    // next heartbeat send fails.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化Socket
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            initSocket();
        }
    }

    /**
     * 心跳定时任务
     */
    private Handler mHandler = new Handler();
    /**
     * Runs on mHandler's thread and hands the blocking write to a new thread. On success it
     * schedules the next run; on failure it tears down and reconnects, and initSocket then
     * schedules a fresh chain.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (sendMsg(HEART_BEAT_STRING)) {
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                    } else {
                        closeThread();
                        new InitSocketThread().start();
                    }
                }
            }).start();
        }
    };
    //供绑定方发送消息的接口
    private IBackService.Stub iBackService = new IBackService.Stub() {

        @Override
        public boolean sendMessage(String msg) throws RemoteException {
            // Every bound client reaches the same sendMsg, so all their messages go out on the one
            // shared socket.
            return sendMsg(msg);
        }
    };
    private long sendTime = 0L;
}
