/*
 * Encrypts and decrypts text and files with a javax.crypto Cipher keyed directly by a password's
 * bytes. The init overloads build the key and cipher and put the cipher in encrypt mode; setModo
 * re-initializes the same cipher for either direction, and doFinal, update and the stream helpers
 * all use whatever mode was set last. criptografa and descriptografa call init() themselves and
 * exchange Base64 text. Crypto errors are printed and swallowed, so failures show up as null
 * results or an unchanged mode.
 */
package com.dortevan.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Criptografia
{

    private String senha = "CHANGE_ME_16CHAR";
    private String algoritmo = "AES";
    /*
     * Usados na funcao setModo()
     */
    public final int CRIPTOGRAFAR = 1;
    /**
     * Together with CRIPTOGRAFAR, equal to Cipher.ENCRYPT_MODE (1) and Cipher.DECRYPT_MODE (2),
     * which is why setModo passes these values straight to Cipher.init.
     */
    public final int DESCRIPTOGRAFAR = 2;
    private SecretKey secretKey;
    private Cipher cipher;
    private int modo;

    /*
     * Inicializa com a senha e o algoritmo padrao
     */
    public int init()
    {
        // Uses the senha field, which init(String, String) overwrites, so after an init with
        // another password this reuses that password.
        return init(getSenha(), getAlgoritmo());
    }

    /*
     * Inicializa com a senha informada e o algoritmo padrao
     */
    public int init(String asPassWord)
    {
        return init(asPassWord, getAlgoritmo());
    }

    /*
     * Inicializa a chave e o cipher no modo de criptografia
     */
    public int init(String asPassWord, String asAlgoritmo)
    {
        try {
            // AES accepts only 16-, 24- or 32-byte keys; getBytes uses the platform charset, and a
            // password of another byte length is accepted here but makes setModo fail with
            // InvalidKeyException.
            setSecretKey(new SecretKeySpec(asPassWord.getBytes(), asAlgoritmo));
            setCipher(Cipher.getInstance(asAlgoritmo));
            setModo(CRIPTOGRAFAR);
            setSenha(asPassWord);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        }

        // Returned even when the cipher could not be created.
        return CRIPTOGRAFAR;
    }

    public byte[] doFinal(byte[] abDados)
    {
        byte[] lbDados = null;
        try {
            // Needs an initialized cipher; a padding or block-size failure, such as decrypting
            // with the wrong key, yields null.
            lbDados = getCipher().doFinal(abDados);
        } catch (IllegalBlockSizeException ex) {
            ex.printStackTrace();
        } catch (BadPaddingException ex) {
            ex.printStackTrace();
        }

        return lbDados;
    }

    public byte[] doFinal()
    {
        byte[] lbDados = null;
        try {
            lbDados = getCipher().doFinal();
        } catch (IllegalBlockSizeException ex) {
            ex.printStackTrace();
        } catch (BadPaddingException ex) {
            ex.printStackTrace();
        }

        return lbDados;
    }

    /*
     * Descrição: Método para criptografar a senha, retornando-a em Base64.
     */
    public String criptografa(String aSenha)
    {
        byte[] lbTexto = null;

        init();

        byte[] encryptedBytes = doFinal(aSenha.getBytes());
        lbTexto = Base64.encodeBase64(encryptedBytes);

        String lsSenha = new String(lbTexto);

        return lsSenha;
    }

    /*
     * Descrição: Método para retornar a descriptografia da senha em Base64.
     */
    public String descriptografa(String aSenhaCriptografada)
    {
        byte[] lbTexto = null;
        String SenhaDescriptografada = "";

        init();

        lbTexto = Base64.decodeBase64(aSenhaCriptografada.getBytes());

        // Switching to decrypt mode re-runs Cipher.init with the same key that init() just set up.
        setModo(DESCRIPTOGRAFAR);

        byte[] decryptedBytes = doFinal(lbTexto);
        // doFinal gives null for a value that does not decrypt with this key.
        if (decryptedBytes == null) {
            return SenhaDescriptografada;
        }

        char[] CharDecrypt = new String(decryptedBytes).toCharArray();

        // Copies the decoded characters one by one, giving the same text as new
        // String(decryptedBytes).
        for (int i = 0; i <= CharDecrypt.length - 1; i++) {
            SenhaDescriptografada += CharDecrypt[i];
        }

        return SenhaDescriptografada;
    }

    public byte[] update(byte[] asDados)
    {
        // Continues a multi-part operation in the current mode; the final block only comes out of
        // a later doFinal().
        return getCipher().update(asDados);
    }

    public CipherInputStream getCipherInputStream(String asArquivo)
    {
        CipherInputStream cis = null;
        try {
            // The stream encrypts or decrypts according to the current mode; a missing file is
            // printed and gives null.
            cis = new CipherInputStream(new FileInputStream(asArquivo), getCipher());
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        return cis;
    }

    public InputStreamReader getReader(String asArquivo)
    {
        InputStreamReader reader = null;
        CipherInputStream cis = getCipherInputStream(asArquivo);
        // A missing file gives no stream, and so no reader.
        if (cis != null) {
            reader = new InputStreamReader(cis);
        }
        return reader;
    }

    public int getModo()
    {
        return modo;
    }

    public void setModo(int aiModo)
    {
        try {
            // modo changes only if Cipher.init succeeds, so after an InvalidKeyException it keeps
            // its previous value.
            getCipher().init(aiModo, getSecretKey());
            modo = aiModo;
        } catch (InvalidKeyException ex) {
            ex.printStackTrace();
        }
    }

    public Cipher getCipher()
    {
        return cipher;
    }

    public void setCipher(Cipher cipher)
    {
        this.cipher = cipher;
    }

    public SecretKey getSecretKey()
    {
        return secretKey;
    }

    public void setSecretKey(SecretKey secretKey)
    {
        this.secretKey = secretKey;
    }

    public String getSenha()
    {
        return senha;
    }

    public void setSenha(String senha)
    {
        this.senha = senha;
    }

    public String getAlgoritmo()
    {
        return algoritmo;
    }

    public void setAlgoritmo(String algoritmo)
    {
        this.algoritmo = algoritmo;
    }
}
