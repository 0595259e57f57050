/*
 * Runs each command-line client and the RPC call against FileAgentService, which is served by
 * Axis2's standalone HTTP server inside the same JVM, and checks what they print and what ends up
 * stored. The server starts once for the class. Each test then empties the database and sends
 * System.out into a buffer. Because the server shares the JVM, the buffer holds the server's own
 * log lines next to the client's output, and several assertions read those lines. Stored records
 * are read back through FASManager directly, not through the service.
 */
package org.evlavio.fileagentservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.xml.namespace.QName;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.evlavio.fileagentservice.db.FASBean;
import org.evlavio.fileagentservice.db.FASManager;
import org.evlavio.fileagentservice.db.UserSpaceConv;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs each program against FileAgentService deployed in Axis2's standalone server from the
 * service's repository folder, as the start command does, on a free local port.
 */
public class JobsTest {
	/**
	 * Set once in startServer and passed as the -f argument by every client run.
	 */
	private static String url;
	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty buffer.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Read when the instance is built, before emptyDatabaseAndCaptureOutput replaces System.out,
	 * so restoreOutput can put back the real stream.
	 */
	private final PrintStream stdout = System.out;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Port 0 lets the OS pick a free port; the socket is closed straight away so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The repository path is resolved against the working directory, so the tests must run
		// from a folder next to fileagentservice.
		SimpleHTTPServer.main(new String[] { "-p", String.valueOf(port), "../fileagentservice/repository" });
		url = "http://localhost:" + port + "/axis2/services/FileAgentService";
		// FASClient and ConventionExample take no arguments (both are run with new String[0]), so
		// they are pointed at this server through their static location fields.
		FASClient.fas_Loc = url;
		ConventionExample.fas_Loc = url;
	}

	@Before
	public void emptyDatabaseAndCaptureOutput() {
		FASManager.getInstance().cleanDB();
		// Autoflush makes each println reach the buffer at once, so out.toString() sees all output
		// up to that point.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(stdout);
	}

	@AfterClass
	public static void leaveDatabaseEmpty() {
		FASManager.getInstance().cleanDB();
	}

	/** Every stored FASBean, as "user@host" in stored order. */
	private static String stored() throws Exception {
		String names = "";
		// An empty FASBean leaves every field null, which the manager treats as any, so this
		// returns every record; with nothing stored the result is "".
		for (FASBean fb : FASManager.getInstance().getHostInfo(new FASBean())) {
			names = names.concat(fb.getUsername() + "@" + fb.getHost() + " ");
		}
		return names.trim();
	}

	private static void add(String user, String host) throws Exception {
		// The two logical paths are stored in this order, so index 1 is /home/<user>, for example
		// /home/alice.
		AddNewUserSpace.main(new String[] { "-f", url, "-l", user, "-h", host, "-p", "2811", "-pr", "gridftp",
				"-us", "/data/" + user, "/home/" + user });
	}

	@Test
	public void addNewUserSpaceRegistersADataSpace() throws Exception {
		AddNewUserSpace.main(new String[] { "--help" });
		assertTrue(out.toString().startsWith("Usage: AddNewUserSpace -f <FAS service location>"));
		assertEquals("", stored());

		add("alice", "h1");

		FASBean fb = FASManager.getInstance().getHostInfo(new FASBean())[0];
		assertEquals("alice@h1", stored());
		assertEquals("2811", fb.getPort());
		// The DN is not passed on the command line, so this is the value the client sends by
		// default.
		assertEquals("/C=US/O=Example Grid Authority/CN=Shared Portal Account", fb.getCommCertDN());
		assertEquals("/home/alice", fb.getLogicalUserSpace()[1]);
		// The format Util.generateTimestamp produces, for instance 2024-05-01 13:45:09.
		assertTrue(fb.getTimestamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		String log = out.toString();
		assertTrue(log.contains("[FASManager:registerDataSpace] Current status of DB\nUsername: alice\nHost: h1"));
	}

	@Test
	public void queryUserSpacePrintsTheMatchesAndFailsOnARefusedPattern() throws Exception {
		add("alice", "h1");
		add("bob", "h1");

		QueryUserSpace.main(new String[] { "-f", url, "-l", "bob" });
		String printed = out.toString();
		// Cutting at "Query Result" drops the earlier server log lines, which mention alice.
		String results = printed.substring(printed.indexOf("Query Result"));
		assertTrue(results.contains("QUERY RESULTS [0]\nUsername: bob\nHost: h1\nPort: 2811"));
		assertTrue(results.contains("LogicalUserSpace:  /data/bob\n /home/bob"));
		assertTrue(!results.contains("alice") && !results.contains("[1]"));

		// user, host and the default DN is not a listed pattern: the fault is printed and the
		// program ends with a failure status
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), QueryUserSpace.class.getName(), "-f", url, "-l", "bob", "-h", "h1")
				.redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so the child cannot block on a full pipe.
		// redirectErrorStream puts the fault text into the same stream.
		String log = new String(run.getInputStream().readAllBytes());
		assertEquals(1, run.waitFor());
		assertTrue(log.contains("Illegal Query context") && !log.contains("NullPointerException"));
	}

	@Test
	public void removeUserSpaceRemovesTheMatchesOnly() throws Exception {
		add("alice", "h1");
		add("bob", "h1");

		RemoveUserSpace.main(new String[] { "-f", url, "-l", "alice" });

		assertEquals("bob@h1", stored());
	}

	@Test
	public void createDataSpaceLogsTheMatches() throws Exception {
		add("alice", "h1");
		FASBean key = new FASBean();
		key.setUsername("alice");

		RPCServiceClient client = new RPCServiceClient();
		client.getOptions().setTo(new EndpointReference(url));
		// invokeRobust sends the request without reading a reply; the assertions check the log
		// lines the server wrote into the shared buffer.
		client.invokeRobust(new QName("http://fileagentservice.evlavio.org", "createDataSpace"), new Object[] { key });

		String log = out.toString();
		assertTrue(log.contains("got in getHostInfo()"));
		assertTrue(log.contains("got result from DB\nUsername: alice\nHost: h1"));
		assertTrue(log.contains("Count of results from FASManager: 1"));
	}

	@Test
	public void fasClientRegistersTwoAndRemovesUser1() throws Exception {
		FASClient.main(new String[0]);

		String results = out.toString().substring(out.toString().indexOf("QUERY RESULTS"));
		assertTrue(results.startsWith("QUERY RESULTS\nUsername: user2\nHost: gridhost.example"));
		assertTrue(results.contains("LogicalUserSpace:  /home/shareduser/CommunitySpace/user2"));
		assertEquals("user2@gridhost.example", stored());
	}

	@Test
	public void dataSpaceExampleRegistersUser1() throws Exception {
		DataSpaceExample.main(new String[0]);

		assertEquals("user1@gridhost.example", stored());
	}

	@Test
	public void conventionExampleRegistersQueriesAndRemoves() throws Exception {
		// The key is built beforehand and used after the run to check that no convention for this
		// host and port is left.
		UserSpaceConv key = new UserSpaceConv();
		key.setHost("gridhost.example");
		key.setPort("2811");

		ConventionExample.main(new String[0]);

		assertTrue(out.toString().contains("QUERY RESULTS\nHost: gridhost.example\nPort: 2811\n"
				+ "Attribute: Network File System\nDefault Location: /home/shareduser/CommunityDataRepository/"));
		// Host plus port is a pattern the manager accepts, so an empty array means the example
		// removed what it had added.
		assertEquals(0, FASManager.getInstance().getUserSpaceConvention(key).length);
	}
}
