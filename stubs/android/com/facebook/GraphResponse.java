// Stand-in for the Facebook SDK's GraphResponse (the real SDK cannot be reached from this build).
// Only the type is used.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
