package taxstub;

/** The stand-in's handlers of one part of the app. */
public class DeclareHandlers {

	static void register(TaxServer server) {
	}
}
