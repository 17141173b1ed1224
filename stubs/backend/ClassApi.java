package backend;

/** The backend stand-in's routes for one area of the app (registered by BackendServer). */
final class ClassApi {

	private ClassApi() {
	}

	static void register(BackendServer s) {
	}
}
