/*
 * Command-line tool that builds a FASBean from option arguments and registers it with the file
 * agent service through an Axis2 RPC call. main walks the arguments once, using an integer state
 * to remember which option the next plain values belong to. It then copies the supplied values
 * into the bean, prints it and hands it to registerNewDataSpaceInfo. The service URL and community
 * certificate DN have built-in defaults; the other fields stay unset unless given.
 */
package org.evlavio.fileagentservice.client;

import java.util.LinkedList;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.evlavio.fileagentservice.db.FASBean;

public class AddNewUserSpace {
	public static void main(String[] args) throws AxisFault {
		// state records which option the following values belong to
		int state = 0;
		String serviceURL="http://fas-host.example:8080/axis2/services/FileAgentService";
		String username= null;
		String host =null;
		String port=null;
		String commCertDN = "/C=US/O=Example Grid Authority/CN=Shared Portal Account";
		String protocol = null;
		LinkedList<String> userspace = new LinkedList<String>();

		// Options match case-insensitively. A plain value seen before any option (state 0) is
		// dropped, and a repeated single-value option keeps its last value. Every value after -us
		// is added, so "-us a b" yields two user spaces.
		for (int i = 0; i < args.length; i++) {
			String opt = args[i];
			if (opt.compareToIgnoreCase("--help") == 0
					|| opt.compareToIgnoreCase("-help") == 0) {
				usage();
				return;
			} else
				// Start new option
				if (opt.startsWith("-")) {
					// Any dash argument not matched below ends main at once, with no usage text
					// and no service call, so a value starting with a dash cannot be passed.
					if (opt.compareToIgnoreCase("-f") == 0) {
						state = 1;
					} else if (opt.compareToIgnoreCase("-l") == 0) {
						state = 2;
					} else if (opt.compareToIgnoreCase("-h") == 0) {
						state = 3;
					} else if (opt.compareToIgnoreCase("-p") == 0) {
						state = 4;
					}	else if (opt.compareToIgnoreCase("-dn") == 0) {
						state = 5;
					} else if (opt.compareToIgnoreCase("-pr") == 0) {
						state = 6;
					} else if (opt.compareToIgnoreCase("-us") == 0) {
						state = 7;
					}
					else {
						// something unexpected found
						return;
					}
				} else {
					// We must be processing a variable
					if (state > 0) {
						if (state == 1) {
							serviceURL = opt;
						} else if (state == 2) {
							username = opt;
						} else if (state == 3) {
							host = opt;
						} else if (state == 4) {
							port = opt;
						}  else if (state == 5) {
							commCertDN = opt;
						} else if (state == 6) {
							protocol = opt;
						} else if (state == 7) {
							userspace.add(opt);
						}
						
					}
				}
		} // end of for-loop: for (int i = 0; i < args.length; i++) {

		FASBean bean = new FASBean();
		if (username != null) {
			bean.setUsername(username);
		}
		if (host != null) {
			bean.setHost(host);
		}
		if (port != null) {
			bean.setPort(port);
		}
		// commCertDN starts non-null and is only ever replaced by an argument, so the DN is always
		// set.
		if (commCertDN != null) {
			bean.setCommCertDN(commCertDN);
		}
		if (protocol != null) {
			bean.setProtocol(protocol);
		}
		if(userspace.size()>0)
		{
			String[] space = new String[userspace.size()];
			for(int i=0; i<userspace.size();i++)
				space[i]=userspace.get(i);
			bean.setLogicalUserSpace(space);
		}
		
		
		System.out.println(bean.toString());
		
        registerNewDataSpaceInfo( serviceURL, bean); 	
		
		
	}

	/**
	 * Sends the bean as the only argument of registerDataSpaceInfo using invokeRobust, which waits
	 * only for a possible fault and reads no reply. Any failure, a fault included, is printed and
	 * swallowed, so main still ends normally.
	 */
	public static void registerNewDataSpaceInfo(String serviceURL, FASBean bean) {
		try {
			RPCServiceClient client = new RPCServiceClient();
			EndpointReference eRef = new EndpointReference(serviceURL);
			client.getOptions().setTo(eRef);
			String regNewDSOp = "registerDataSpaceInfo";
			client.invokeRobust(new QName("http://fileagentservice.evlavio.org", regNewDSOp),
					new Object[]{bean});
	  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	


	private static void usage() {
		System.out.println("Usage: AddNewUserSpace -f <FAS service location> " +
						"-l <username> " +
						"-h <host> " +
						"-p <port> " +
						"-dn <Distingushed Name of the community certificate> " +
						"-pr <protocol> " +
						"-us <user space>");
	}
}
