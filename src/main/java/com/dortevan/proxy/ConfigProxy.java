/*
 * Building this object applies a proxy choice to the JVM-wide system properties, so it affects
 * every later HTTP and HTTPS connection in the process. The constructor first stores its six
 * arguments through the setters, then switches on the access type. Type 0 clears the host and port
 * properties and turns system proxies off. Type 1 turns on the operating system's proxy settings.
 * Type 2 writes host and port for both protocols and, if asked, installs a default Authenticator
 * with the user and password. The setters change only fields and do not apply the properties
 * again.
 */
package com.dortevan.proxy;

import java.net.Authenticator;

public class ConfigProxy {

	private String lsHost;
	/**
	 * Kept as a String because it is written unchanged into the proxy port properties.
	 */
	private String lsPort;
	private String lsUser;
	private String lsPassword;
	private int liTipoAcesso;
	private boolean lbUtilizarUsuario;
	/**
	 * The three accepted access types checked by the constructor's switch.
	 */
	public static final int SEM_PROXY = 0;
	public static final int UTILIZA_PROXY_IE = 1;
	public static final int CONFIGURACAO_MANUAL_PROXY = 2;
	

	  public ConfigProxy(String as_host, String as_port, String as_user, String as_password, int ai_tipoAcesso, boolean ab_utilizausuario) {
		this.setHost(as_host);
		this.setPort(as_port);
		this.setUser(as_user);
		this.setPassword(as_password);
		this.setTipoAcesso(ai_tipoAcesso);
		this.setUtilizarUsuario(ab_utilizausuario);


		// Any other value changes no property.
		switch(getTipoAcesso()) {
		
			case SEM_PROXY:
			    System.getProperties().put("http.proxySet", "false");
			    System.getProperties().put("http.proxyHost", "");
			    System.getProperties().put("http.proxyPort", "");
			    System.setProperty( "https.proxyHost", "" );
			    System.setProperty( "https.proxyPort", "" );
			    System.getProperties().put("java.net.useSystemProxies", "false");
			    System.out.println("ConfigProxy-> ConfigProxy -> Setou sem proxy");
			    break;
			    
			case UTILIZA_PROXY_IE: 
			    System.getProperties().put("java.net.useSystemProxies", "true");
			    System.out.println("ConfigProxy-> ConfigProxy -> Setou utiliza proxy IE");
				break;
	
			case CONFIGURACAO_MANUAL_PROXY: 
			    System.getProperties().put("http.proxySet", "true");
			    System.getProperties().put("http.proxyHost", this.getHost());
			    System.getProperties().put("http.proxyPort", this.getPort());
			    System.setProperty( "https.proxyHost", this.getHost() );
			    System.setProperty( "https.proxyPort", this.getPort() );
			    if (this.isUtilizarUsuario()){
			      // Authenticator.setDefault is process-wide, so this authenticator answers
			      // credential requests from any connection in the JVM.
			      Authenticator.setDefault(new ProxyAuthenticator(this.getUser(), this.getPassword()));
			    }
			    System.out.println("ConfigProxy-> ConfigProxy -> Setou utiliza proxy Manual");
			    break;
		}
	 }
	  
	  
	public String getHost() {
		return lsHost;
	}

	public void setHost(String lsHost) {
		this.lsHost = lsHost;
	}

	public String getPort() {
		return lsPort;
	}

	public void setPort(String lsPort) {
		this.lsPort = lsPort;
	}

	public String getUser() {
		return lsUser;
	}

	public void setUser(String lsUser) {
		this.lsUser = lsUser;
	}

	public String getPassword() {
		return lsPassword;
	}

	public void setPassword(String lsPassword) {
		this.lsPassword = lsPassword;
	}

	public int getTipoAcesso() {
		return liTipoAcesso;
	}

	public void setTipoAcesso(int liTipoAcesso) {
		this.liTipoAcesso = liTipoAcesso;
	}

	public boolean isUtilizarUsuario() {
		return lbUtilizarUsuario;
	}

	public void setUtilizarUsuario(boolean lbUtilizarUsuario) {
		this.lbUtilizarUsuario = lbUtilizarUsuario;
	}

	
}
