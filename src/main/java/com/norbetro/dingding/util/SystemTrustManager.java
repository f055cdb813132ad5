/*
 * Implements X509TrustManager by delegating every check to the platform's default X509 trust
 * manager, which the constructor looks up once. Certificate chains are therefore accepted or
 * rejected exactly as that default manager decides.
 */
package com.norbetro.dingding.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {
	final TrustAllSocketFactory socketFactory;
	// Platform default trust manager that performs the actual checks
	private final X509TrustManager systemTrustManager;

	SystemTrustManager(TrustAllSocketFactory sf)
			throws NoSuchAlgorithmException, KeyStoreException {
        socketFactory = sf;
        TrustManagerFactory factory = TrustManagerFactory
        		.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the default system trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager returned is used; if there is none, construction fails with
        // KeyStoreException instead of producing a manager.
        for (TrustManager manager : factory.getTrustManagers()) {
        	if (manager instanceof X509TrustManager) {
        		found = (X509TrustManager) manager;
        		break;
        	}
        }
        if (found == null) {
        	throw new KeyStoreException("No X509TrustManager available");
        }
        systemTrustManager = found;
    }
 
	@Override
	public X509Certificate[] getAcceptedIssuers() { return systemTrustManager.getAcceptedIssuers(); }
	@Override
	public void checkClientTrusted(X509Certificate[] cert, String s) throws CertificateException {
		systemTrustManager.checkClientTrusted(cert, s);
	}
	@Override
	public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
		systemTrustManager.checkServerTrusted(cert, s);
	}
 }
