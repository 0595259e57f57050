/*
 * Command-line tool that builds a FASBean from option arguments and asks the file agent service to
 * remove the matching entry through the removeDataSpaceInfo operation. main parses the arguments
 * with the same option state machine as the other client tools, copies the supplied values into
 * the bean and prints it. It then passes the bean to removeDataSpaceInfo, which sends it without
 * reading a reply body.
 */
package org.evlavio.fileagentservice.client;

import java.util.LinkedList;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.evlavio.fileagentservice.db.FASBean;

public class RemoveUserSpace {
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

		// Options match case-insensitively, and plain values before the first option are ignored.
		// A repeated single-value option keeps its last value, and each value after -us adds
		// another user space.
		for (int i = 0; i < args.length; i++) {
			String opt = args[i];
			if (opt.compareToIgnoreCase("--help") == 0
					|| opt.compareToIgnoreCase("-help") == 0) {
				usage();
				return;
			} else
				// Start new option
				if (opt.startsWith("-")) {
					// A dash argument not matched below ends main quietly, so no removal request
					// is sent.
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
		// The DN starts non-null and is only replaced by an argument, so it is always copied into
		// the bean.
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
		
        removeDataSpaceInfo( serviceURL, bean); 	
		
		
	}

	/**
	 * invokeRobust waits only for a possible fault. Any failure is printed and swallowed, so the
	 * caller cannot tell success from failure.
	 */
	public static void removeDataSpaceInfo(String serviceURL, FASBean bean) {
		try {
			// Printed again here, so a run started from main shows the bean twice.
			System.out.println(bean.toString());
			RPCServiceClient client = new RPCServiceClient();
			EndpointReference eRef = new EndpointReference(serviceURL);
			client.getOptions().setTo(eRef);
			
			String removeDSInfoOp = "removeDataSpaceInfo";
			client.invokeRobust(new QName("http://fileagentservice.evlavio.org",
					removeDSInfoOp), new Object[] {bean});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	
	


	private static void usage() {
		System.out.println("Usage: RemoveUserSpace -f <FAS service location> " +
						"-l <username> " +
						"-h <host> " +
						"-p <port> " +
						"-dn <Distingushed Name of the community certificate> " +
						"-pr <protocol> " +
						"-us <user space>");
	}
}
