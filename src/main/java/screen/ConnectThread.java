/*
 * Opens the network connection off the UI thread for LoginScreen2 by calling
 * NetworkClient.getInstance(true); on any exception it puts a connection-failure dialog into the
 * owner's dialog slot and clears the owner's loading flag.
 */
package screen;

import unnamed.Display;
import unnamed.GameApp;
import unnamed.NetworkClient;

final class ConnectThread extends Thread {
    private LoginScreen2 owner;

    ConnectThread(LoginScreen2 owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            NetworkClient.getInstance(true);
        } catch (Exception error) {
            this.owner.dialog = Display.showDialog("Kết nối với máy chủ thất bại", GameApp.launcher.getDisplay().getCurrent(), "", "", "Đóng", "close");
            this.owner.loading = false;
            error.printStackTrace();
        }
    }
}
