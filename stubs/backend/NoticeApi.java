package backend;

/** The backend stand-in's routes for one area of the app (registered by BackendServer). */
final class NoticeApi {

	private NoticeApi() {
	}

	static void register(BackendServer s) {
	}
}
