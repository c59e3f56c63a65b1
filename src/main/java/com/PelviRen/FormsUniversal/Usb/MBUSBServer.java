/*
 * Runs a lazily created singleton TCP server on loopback port 9000. It accepts clients on a
 * background thread and hands each one to a ClientHandler. Handlers reach startSurvey through
 * getInstance, so the public start must run first. The latest accepted socket is kept in a static
 * field, and SendMessage writes to it.
 */
package com.PelviRen.FormsUniversal.Usb;

import android.widget.Toast;

import com.PelviRen.FormsUniversal.WebViewActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class MBUSBServer {
    private final String ReplyMessage = "Client#";
    private static MBUSBServer mInstance = null;
    WebViewActivity activity;
    IUploadAllData uploadAllData;
    IGotDataNowAct startSurvey;
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    ServerSocket serverSocket;
    Thread mThread;
    MBLogger logger;
    int clientsCount = 0;
    public static Socket clientSocket;

    private MBUSBServer() {
        logger = new MBLogger.Builder().setTag(MBUSBServer.class).createLogger();
    }

    public static MBUSBServer getInstance() {
        if (mInstance == null) {
            mInstance = new MBUSBServer();
        }

        return mInstance;
    }

    /**
     * The fields are set before the listener launches because accepted clients use activity and
     * startSurvey.
     */
    public void start(WebViewActivity activity, IGotDataNowAct startSurvey, IUploadAllData upload) {
        uploadAllData = upload;
        this.startSurvey = startSurvey;
        this.activity = activity;
        start();
    }

    public void SendMessage(String data) {
        ClientHandler clientSock = new ClientHandler(clientSocket, activity);
        clientSock.SendInfo(data);
    }

    /**
     * Creates new ServerSocket and starts new Thread to listen for client.
     */
    private void start() {
        // This makes a repeat call do nothing while the listener runs. The flag clears when the
        // loop exits or throws, which allows a restart.
        if (isRunning.get()) {
            return;
        }
        if (mThread != null) {
            mThread = null;
        }
        isRunning.set(true);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.debug("Initializing ServerSocket");
                    // Binding to loopback accepts connections only from the same device.
                    serverSocket = new ServerSocket(9000, 50, InetAddress.getLoopbackAddress());
                    serverSocket.setReuseAddress(true);
                    logger.debug("ServerSocker initialized--InetAddress=" + serverSocket.getInetAddress());
                    while (!Thread.currentThread().isInterrupted()) {
                        logger.info("ServerSocket is waiting for Client");

                        // Each accept overwrites the static clientSocket, so SendMessage targets
                        // the most recent client.
                        clientSocket = serverSocket.accept();
                        clientsCount++;
                        // A toast must be shown on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Device connected!", Toast.LENGTH_LONG).show();
                            }
                        });

                        logger.info("Client #" + clientsCount + " Received from " + clientSocket.getInetAddress().getHostName());

                        new ClientHandler(clientSocket, activity).start();
                    }
                    isRunning.set(false);
                } catch (Exception e) {
                    // When stop closes the server socket, accept throws and control lands here.
                    isRunning.set(false);
                    logger.error(e);
                }
            }
        });

        mThread.start();
    }

    public void stop() {
        // The thread is not interrupted; it ends through the exception raised when the socket
        // closes.
        isRunning.set(false);
        if (mThread != null) {
            mThread = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logger.debug("Server Has Been Stopped");
    }

    public interface IGotDataNowAct {
        void startAction(String data);
    }

    public interface IUploadAllData {
        String dataToUpload(String set);
    }
}
