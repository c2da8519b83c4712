/*
 * Background thread started once by LoadingScreen.update after assets load; it opens the network
 * client and, if that throws, shows a dialog whose tryagain and exit actions
 * LoadingScreen.handleAction handles.
 */
package screen;

import unnamed.Display;
import unnamed.GameApp;
import unnamed.NetworkClient;

final class RetryConnectTask extends Thread
{
    private LoadingScreen owner;
    
    RetryConnectTask(final LoadingScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        try {
            NetworkClient.getInstance(true);
        }
        catch (Exception ex) {
            this.owner.dialog = Display.createDialog("K\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7 th\u1ea5t b\u1ea1i.", GameApp.launcher.getNavigator().getCurrentScreen(), "Th\u1eed l\u1ea1i", "tryagain", "Tho\u00e1t", "exit");
            this.owner.ready = false;
            ex.printStackTrace();
        }
    }
}
