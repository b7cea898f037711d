/*
 * Publishes a UPnP service, declared through Cling annotations, that a listening client calls to
 * get the broadcaster's server address and to register with its username and app version. The
 * state variables exist only to type the action arguments. userConnect checks the version number
 * and either returns a refusal string that starts with "1;", or shows a toast on this device and
 * returns "0".
 */
package twig.nguyen.airwaves.lib.upnp;

import android.util.Log;
import android.widget.Toast;

import org.teleal.cling.binding.annotations.UpnpAction;
import org.teleal.cling.binding.annotations.UpnpInputArgument;
import org.teleal.cling.binding.annotations.UpnpOutputArgument;
import org.teleal.cling.binding.annotations.UpnpService;
import org.teleal.cling.binding.annotations.UpnpServiceId;
import org.teleal.cling.binding.annotations.UpnpServiceType;
import org.teleal.cling.binding.annotations.UpnpStateVariable;

import twig.nguyen.airwaves.lib.G;
import twig.nguyen.common.Utils;

@UpnpService(
        serviceId = @UpnpServiceId("AirWavesDJ"),
        serviceType = @UpnpServiceType(value = G.AIRWAVES_SERVICE_TYPE, version = 1)
)
public class DeejayService {
    @UpnpStateVariable
    private String Username;
    @UpnpStateVariable
    private String Version;
    @UpnpStateVariable
    private String ServerAddress;
    @UpnpStateVariable
    private String Response;

    @UpnpAction(out = @UpnpOutputArgument(name = "ServerAddress"))
    public String getServerAddress() {
        // The result is "address:port", built from the two values in G.
        return G.SERVER_ADDRESS + ":" + G.SERVER_PORT;
    }

    @UpnpAction(out = @UpnpOutputArgument(name = "Response"))
    public String userConnect(
            @UpnpInputArgument(name = "Username", stateVariable = "Username")
                    String username,
            @UpnpInputArgument(name = "Version", stateVariable = "Version")
                    String version
    ) {
        Log.i("connected", username);
        Log.i("version", version);

        StringBuilder msg = new StringBuilder();
        String response;

        // The check is numeric, so "1.5" passes and "1.49" fails. "1.100" parses as 1.1 and is
        // refused. Text that is not a number throws NumberFormatException.
        if (Double.valueOf(version) < Double.valueOf("1.50")) {
            // The "1;" prefix marks a refusal, and the text after it is the message meant for the
            // user.
            msg.append("1;You are using Airwaves v");
            msg.append(version);
            msg.append(", which is not compatible with the broadcaster.\n\n");
            msg.append("Please update to v");
            msg.append(G.SETTINGS.version);
            response = msg.toString();
        } else {
            // The count shown adds one to the size of G.listeners. With 0 entries the toast reads
            // "(1 user listening to broadcast)", and with 2 it reads "(3 users ...)".
            int listeners = G.listeners.size();
            msg.append("'");
            msg.append(username);
            msg.append("' connected with v");
            msg.append(version);
            msg.append("\n(");
            msg.append(listeners + 1);
            msg.append(" user");
            if (listeners + 1 != 1) {msg.append("s");}
            msg.append(" listening to broadcast)");
            // Utils.showToast only logs the text when the app's toast or handler is missing.
            Utils.showToast(msg.toString(), Toast.LENGTH_LONG);
            // "0" tells the client the connection was accepted.
            response = "0";
        }

        return response;
    }
}
