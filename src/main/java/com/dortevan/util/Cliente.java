/*
 * Classifies an email address by querying a remote JSON service with the part before the @ as
 * username, using the URL read by LeProperties. The email constructor runs the lookup at once and
 * fills either the account flags or the error fields. getCodeClient then folds that state into
 * NOCLIENTE, DA or ONVIO. Errors arrive either as an "error=<code>" text reply or as a JSON object
 * with an error key, and both kinds are logged through Inconsistencia.
 */
package com.dortevan.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cliente {

	public static final Integer NOCLIENTE = 0;
	public static final Integer DA = 1;
	public static final Integer ONVIO = 2;
	
	private boolean emailExist;
	private boolean clientOnvio;

	private boolean error;
	private int codigoError;
	private String messageError;

	public boolean isEmailExist() {
		return emailExist;
	}

	public void setEmailExist(boolean emailExist) {
		this.emailExist = emailExist;
	}

	public boolean isClientOnvio() {
		return clientOnvio;
	}

	public void setClientOnvio(boolean clientOnvio) {
		this.clientOnvio = clientOnvio;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public int getCodigoError() {
		return codigoError;
	}

	public void setCodigoError(int codigoError) {
		this.codigoError = codigoError;
	}

	public String getMessageError() {
		return messageError;
	}

	public void setMessageError(String messageError) {
		this.messageError = messageError;
	}

	public Cliente(String email) {
		
		setValidationClient(email);
	}

	/**
	 * No lookup happens here; error is false by default, so getCodeClient on this instance returns
	 * DA (1).
	 */
	public Cliente() {
		
		this.clientOnvio = false;
		this.emailExist = false;
	}

	private void setValidationClient(String email) {
		setError(false);
		setCodigoError(0);
		setMessageError("");
		
		LeProperties leproperties = new LeProperties();
		leproperties.leArquivo();
		
		String response = new CtrlInternet().retornaConteudoJsonOnvio(
				leproperties.getUrlV2(),
				"username", email.substring(0, email.indexOf("@")));

		try {
			// Error replies from CtrlInternet start with "error=". The code is parsed from what
			// follows the first '=', with 0 as the fallback. An unlisted code leaves error true
			// with code 0 and an empty message. A JSON error object is read below.
			if (response.startsWith(Constantes.JSON_ERROR + "=")) {
				String err = response.substring(response.indexOf("=") + 1);
				// "error=404" parses to 404, while "error=abc" falls back to 0.
				Integer codError = TryParse.ParseInt(err, 0);

				setError(true);

				if (codError.equals(Constantes.JSON_ERRO_CODE_400)) {
					setCodigoError(Constantes.JSON_ERRO_CODE_400);
					setMessageError("The 'username' parameter is required.");
				} 
				
				if (codError.equals(Constantes.JSON_ERRO_CODE_404)) {
					setCodigoError(Constantes.JSON_ERRO_CODE_404);
					setMessageError("Username not found.");
				} 
				
				if (codError.equals(Constantes.JSON_ERRO_CODE_500)) {
					setCodigoError(Constantes.JSON_ERRO_CODE_500);
					setMessageError("?...");
				}
				
				if (codError.equals(Constantes.JSON_ERRO_CODE_503)) {
					setCodigoError(Constantes.JSON_ERRO_CODE_503);
					setMessageError("Service unavailable when requesting Onvio.");
				}
				
				if (codError.equals(Constantes.JSON_ERRO_CODE_503)) {
					setCodigoError(Constantes.JSON_ERRO_CODE_503);
					setMessageError("Service unavailable when requesting Onvio.");
				}
				
				new Inconsistencia().gravaLog("frmEnviaEmail -> setValidationClient -> Error: code: "+getCodigoError() + " => " + getMessageError());
			} else {
				JSONObject json = new JSONObject(response);

				JSONArray keys = json.names();

				for (int i = 0; i < keys.length(); ++i) {
					
					String arr = keys.getString(i);
					
					if (arr.equals("isOnvioAccount")) {
						setClientOnvio(json.getBoolean("isOnvioAccount"));
					}

					if (arr.equals("emailAccountExists")) {
						setEmailExist(json.getBoolean("emailAccountExists"));
					}

					// An error key also needs code and message; if either is missing, getInt or
					// getString throws, leaving error true with whatever code and message were set
					// before.
					if (arr.equals("error")) {
						setError(true);
						setCodigoError(json.getInt("code"));
						setMessageError(json.getString("message"));
						
						new Inconsistencia().gravaLog("frmEnviaEmail -> ConsultaEmailOnvio -> Error: code: "+getCodigoError() + " => " + getMessageError());
					}
				}
			}

		} catch (JSONException e) {
			// A reply that is not JSON is only logged: both flags and error stay false, so
			// getCodeClient gives DA.
			new Inconsistencia().gravaLog("frmEnviaEmail -> ConsultaEmailOnvio -> Exception " + e.getMessage());
		}
	}

	public Integer getCodeClient() {
		// Every error path ends at NOCLIENTE, since the 404 branch sets the same 0 the variable
		// starts with; without an error, both flags true give ONVIO (2) and anything else gives DA
		// (1).
		Integer retorno = 0;
		
		if (!isError()) {
			retorno = ((isClientOnvio() && isEmailExist()) ? ONVIO : DA);
		} else {
			if (getCodigoError() ==  Constantes.JSON_ERRO_CODE_404) {
				retorno = NOCLIENTE; 
			}
		}

		return retorno;
	}
}
