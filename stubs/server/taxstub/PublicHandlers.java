package taxstub;

/** The stand-in's handlers of one part of the app. */
public class PublicHandlers {

	static void register(TaxServer server) {
	}
}
