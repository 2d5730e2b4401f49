/*
 * Stand-in servers: which stand-in answers for which host name of stubs/hosts.
 */
package stubs;

final class Hosts {
	private Hosts() {
	}

	static void registerAll() throws Exception {
		StubServer.register("www.googleapis.com", new YouTubeStub());
		StubServer.register("app-server.example", new AppServerStub());
		StubServer.register("api.example", new PushStub());
		StubServer.register("accounts.google.com", new GoogleAccountsStub());
		VodStub vod = new VodStub();
		for (String host : new String[] {"vod.content.example", "api.poc.example", "api.vod.example", "ad.example", "log.content.example"}) {
			StubServer.register(host, vod);
		}
		StubServer.register("member.example", new MemberStub());
		StubServer.register("ads.dorretec.example", new AdServerStub());
		FacebookStub facebook = new FacebookStub();
		for (String host : new String[] {"m.facebook.com", "graph.facebook.com", "api.facebook.com"}) {
			StubServer.register(host, facebook);
		}
		TwitterStub twitter = new TwitterStub();
		StubServer.register("twitter.com", twitter);
		StubServer.register("api.twitter.com", twitter);
		CallerStub caller = new CallerStub();
		StubServer.register("upload.example", caller);
		StubServer.register("stat.example", caller);
		ImageStub images = new ImageStub();
		StubServer.register("i1.ytimg.com", images);
		StubServer.register("thumbs.example", images);
	}
}
