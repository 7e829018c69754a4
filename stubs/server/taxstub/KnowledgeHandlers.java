package taxstub;

/** The stand-in's handlers of one part of the app. */
public class KnowledgeHandlers {

	static void register(TaxServer server) {
	}
}
