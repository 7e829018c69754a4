package taxstub;

/** The stand-in's handlers of one part of the app. */
public class PayHandlers {

	static void register(TaxServer server) {
	}
}
