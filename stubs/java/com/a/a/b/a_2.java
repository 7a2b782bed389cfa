/* Stand-in for the SDK's obfuscated job framework: the job queue that jobs are built with. */
package com.a.a.b;

public class a_2 {
}
