/*
 * Connects to the server on its own thread for a login. Success marks GameData as connected. Any
 * exception puts an error dialog on the current screen and ends the login screen's busy state.
 */
package screen;

import unnamed.Display;
import unnamed.GameApp;
import unnamed.NetworkClient;

final class LoginConnectThread extends Thread
{
    private LoginScreen owner;
    
    LoginConnectThread(final LoginScreen owner) {
        super();
        this.owner = owner;
    }
    
    public final void run() {
        try {
            NetworkClient.connect(true);
            GameData.connected = true;
        }
        catch (Exception ex) {
            this.owner.dialog = Display.showDialog("K\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7 th\u1ea5t b\u1ea1i", GameApp.launcher.getScreens().getCurrent(), "", "", "\u0110\u00f3ng", "close");
            this.owner.loading = false;
            ex.printStackTrace();
        }
    }
}
