/*
 * Empty service interface that declares no endpoints, methods or constants.
 */
package com.syvevex.app.network.service;

public interface JkxSSOClientService {

}
