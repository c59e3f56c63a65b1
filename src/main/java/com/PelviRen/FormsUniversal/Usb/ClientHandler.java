/*
 * Serves one connection accepted by the local server on its own thread: it reads a first-line
 * command and then closes the socket. "get_all" asks the activity to send its backup.
 * "start_action" gathers the following lines until end of stream, "#end#" or "get_all", and passes
 * them to the server's startSurvey callback. Any other command is only logged.
 */
package com.PelviRen.FormsUniversal.Usb;

import com.PelviRen.FormsUniversal.WebViewActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

class ClientHandler extends Thread {
    private WebViewActivity activity;
    private Socket socket;
    private MBLogger log;

    ClientHandler(Socket s, WebViewActivity activity) {
        this.activity = activity;
        socket = s;
        log = new MBLogger.Builder().setTag(ClientHandler.class).createLogger();
    }

    @Override
    public void run() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintStream replyStream = new PrintStream(socket.getOutputStream(), true);

            String strLine = bufferedReader.readLine();

            if ("get_all".equals(strLine)) {
                activity.SendBackup();
            } else if ("start_action".equals(strLine)) {
                String action = "";
                while (true) {
                    String tmp = bufferedReader.readLine();
                    if (tmp == null || tmp.equals("get_all") || tmp.equals("#end#"))
                        break;
                    // Each line gets a trailing space, so lines "a" and "b" followed by "#end#"
                    // give "a b ".
                    action += tmp + " ";
                }
                MBUSBServer.getInstance().startSurvey.startAction(action);

            }
            log.info("Processed Request = " + strLine);
        } catch (Exception e) {
            log.error(e);
        } finally {
            try {
                // Closing here ends the connection after one command, so a later SendInfo on this
                // socket throws and is only logged.
                socket.close();
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

    public void SendInfo(String info) {
        try {
            PrintStream replyStream = new PrintStream(socket.getOutputStream(), true);
            replyStream.println(info);
            socket.close();
        } catch (Exception e) {
            log.error(e);
        }
    }
}
