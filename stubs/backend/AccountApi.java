package backend;

/** The backend stand-in's routes for one area of the app (registered by BackendServer). */
final class AccountApi {

	private AccountApi() {
	}

	static void register(BackendServer s) {
	}
}
