/*
 * Runs the host app's side of the Meldarix–Tealium bridge, starting with a Tealium instance named
 * "main" that carries the validator. It then calls MeldarixTealiumConnector.init() and fetches the
 * connector from the Meldarix client only after that call; the connector test checks that init
 * registers it under the tealium location. The connector then writes and reads values in that
 * instance and reports an event through it, while direct Tealium tracking calls reach Meldarix
 * through the validator.
 */
package ai.meldarix.tealiumconnector.example;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;
import ai.meldarix.sdk.internal.interfaces.IMeldarixDSConnector;
import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;
import ai.meldarix.tealiumconnector.MeldarixTealiumConnector;
import ai.meldarix.tealiumconnector.MeldarixTealiumValidator;

import com.tealium.library.Tealium;

import java.util.HashMap;

/**
 * Does the host app's part: sets Tealium up with the validator, registers the connector, then
 * writes, reads and reports through the connector that Meldarix holds.
 */
public class ConnectorExample {

    public static void main(String[] args) throws Exception {
        // The name "main" is the datasourceLocationKey passed to every connector call below; each
        // trackView or trackEvent on this instance goes through the validator.
        Tealium tealium = Tealium.createInstance("main", new MeldarixTealiumValidator());
        MeldarixTealiumConnector.init();

        LMeldarixClientInternal client = LMeldarixClientInternal.getInstance();
        // A tracked view whose screen_name is "product_detail" is reported to Meldarix under the
        // section "Products" rather than the raw screen name.
        client.addSectionMapping("product_detail", "Products");
        IMeldarixDSConnector connector = client.getDSConnector(MobileParameterLocations.tealium);

        // The persistent store keeps typed entries, so the Integer 15 is written as an int and
        // read back under the "numeric" setting key.
        connector.setData("discount_percent", 15, "main", true);
        connector.setData("show_banner", "true", "main", false);
        System.out.println("discount_percent (persistent, numeric): " + connector.getData("discount_percent", "numeric", "main", true));
        System.out.println("show_banner (volatile, boolean): " + connector.getData("show_banner", "boolean", "main", false));

        HashMap<String, Object> purchase = new HashMap<>();
        purchase.put("order_total", 42.5);
        // The connector tracks this through the "main" instance, so Meldarix receives it as an
        // event named "purchase" that carries order_total.
        connector.reportEvent("purchase", purchase, "main");

        HashMap<String, Object> view = new HashMap<>();
        view.put("screen_name", "product_detail");
        tealium.trackView("product", view);

        HashMap<String, Object> event = new HashMap<>();
        event.put("event_name", "add_to_cart");
        event.put("app_version", "2.1");
        event.put("quantity", 2);
        // Meldarix gets a custom event named "add_to_cart" whose data holds only quantity;
        // event_name, app_version and the Tealium-added keys are stripped.
        tealium.trackEvent("cart", event);

        // Lists the three recorded events in order: purchase, the "Products" screen and
        // add_to_cart.
        for (LMeldarixClientInternal.ReportedEvent reported : client.getReportedEvents()) {
            System.out.println("Meldarix got " + reported.kind + " event " + reported.name + " " + reported.data);
        }
    }
}
