/*
 * Connects to the server on its own thread for the recovery send. It sets no connected flag on
 * success. Any exception shows an error dialog on the current screen and clears the login screen's
 * busy state.
 */
package screen;

import unnamed.Display;
import unnamed.GameApp;
import unnamed.NetworkClient;

final class SendConnectThread extends Thread
{
    private LoginScreen owner;
    
    SendConnectThread(final LoginScreen owner) {
        super();
        this.owner = owner;
    }
    
    public final void run() {
        try {
            NetworkClient.connect(true);
        }
        catch (Exception ex) {
            this.owner.dialog = Display.showDialog("K\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7 th\u1ea5t b\u1ea1i", GameApp.launcher.getScreens().getCurrent(), "", "", "\u0110\u00f3ng", "close");
            this.owner.loading = false;
            ex.printStackTrace();
        }
    }
}
