/*
 * Sends one text message on a background thread and reports the outcome through shared static
 * fields. send returns 0 without starting anything while sending is true; otherwise it builds an
 * instance and returns -1. The constructor sets sending, clears sendStatus, then starts the
 * thread. run opens the connection and sends the message. When it finishes, it clears sending and
 * sets sendStatus to -1 on success or 0 on failure, so callers poll these fields for the result.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

class SmsSender implements Runnable {
    public static boolean sending;
    public static int sendStatus;
    private String address;
    private String text;

    /**
     * starts sending in a new thread
     * 
     * @return -1 if sending was started, 0 if a message is still being sent
     */
    public static int send(String address, String text) {
        boolean flag = true;
        if (sending) {
            flag = false;
        } else {
            new SmsSender(address, text);
        }
        return flag ? -1 : 0;
    }

    public SmsSender(String address, String text) {
        sendStatus = 0;
        sending = true;
        this.address = address;
        this.text = text;
        try {
            (new Thread(this)).start();
        } catch (Exception exception) {
            // If the thread cannot start, sending is cleared so that later calls to send are not
            // refused.
            sending = false;
        }
    }

    public void run() {
        javax.wireless.messaging.MessageConnection messageconnection = null;
        try {
            messageconnection = (MessageConnection) Connector
                    .open(address);
            javax.wireless.messaging.TextMessage textmessage = (TextMessage) messageconnection
                    .newMessage("text", address);
            textmessage.setPayloadText(text);
            messageconnection.send(textmessage);
            messageconnection.close();
            sending = false;
            // -1 marks a successful send
            sendStatus = -1;
        } catch (Exception exception) {
            try {
                if (messageconnection != null) {
                    messageconnection.close();
                }
            } catch (Exception e) {
            }
            sending = false;
            sendStatus = 0;
        }
    }



	static {
        sending = false;
        sendStatus = 0;
    }
}
