package com.dortevan.util;

import javafx.scene.control.Alert;

public class AlertUtil {

    /**
     * Mostra um alerta JavaFX e espera que seja fechado.
     */
    public void ShowMessage(Alert.AlertType type, String title, String header, String text) {
        Alert alert = new Alert(type);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(text);
        alert.showAndWait();
    }
}
