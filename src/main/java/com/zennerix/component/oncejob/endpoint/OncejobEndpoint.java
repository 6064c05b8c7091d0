/*
 * Declares an empty public class with no fields or methods.
 */
package com.zennerix.component.oncejob.endpoint;

public class OncejobEndpoint {


}
