/*
 * Background thread, started by LoadingScreen's tryagain action, that opens the network client; on
 * failure it puts a connection-failed dialog offering only exit on the owner screen and clears the
 * owner's ready flag.
 */
package screen;

import unnamed.Display;
import unnamed.GameApp;
import unnamed.NetworkClient;

final class ConnectTask extends Thread
{
    private LoadingScreen owner;
    
    ConnectTask(final LoadingScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        try {
            NetworkClient.getInstance(true);
        }
        catch (Exception ex) {
            this.owner.dialog = Display.createDialog("K\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7 th\u1ea5t b\u1ea1i.", GameApp.launcher.getNavigator().getCurrentScreen(), "", "", "Tho\u00e1t", "exit");
            this.owner.ready = false;
            ex.printStackTrace();
        }
    }
}
