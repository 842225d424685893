/*
 * Collects the command and arguments for ProcessBuilder and rejects text that contains any
 * character from a fixed set. Validity is sticky: after one argument fails, Valid stays false and
 * later setArguments calls add nothing. Callers add arguments, set the command, check isValid and
 * isCommandValid, then call GetArgumentos.
 */
package com.dortevan.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ArgumentValid {

   /**
    * A single occurrence of any listed character fails a check, because find() searches anywhere
    * in the text.
    */
   private static final Pattern regex = Pattern.compile("[$&+,;?@#|'<>%!]");
   private String Command;
   private boolean CommandValid;
    public boolean isCommandValid() {
        return CommandValid;
    }

    public String getCommand() {
        return Command;
    }

    /**
     * A rejected command leaves Command and CommandValid unchanged, which on a new instance means
     * null and false.
     */
    public void setCommand(String Command) {
        if (IsTextValid(Command)){
            this.CommandValid = true;
            this.Command = Command;
        }

    }

    public boolean isValid() {
        return Valid;
    }

    /**
     * Only a change to false takes effect. Once Valid is false, setValid(true) does nothing.
     */
    public void setValid(boolean Valid) {
        if (this.Valid){
            this.Valid = Valid;
        }

    }
    public enum  Type_Args{
        TEXT,FILE,PATH
    }
    /**
     * FILE requires an existing path and PATH requires an absolute path.
     */
    public void setArguments(String Argumento,Type_Args tipo) {
        if (Valid )
        {
            if (isValidString(Argumento,tipo))
                Argumentos.add(Argumento);
            else
                setValid(false);
        }
        else
            setValid(false);
    }
    ArrayList<String> Argumentos = new ArrayList<>();
    private boolean Valid;

    public ArgumentValid(){
        Valid = true;
    }
    private boolean isValidString(String arg,Type_Args tipo) {
        switch (tipo) {
            case TEXT :
                    return IsTextValid(arg);
            case FILE :
                    return IsFileExists(arg);
            case PATH :
                    return IsPathValid(arg);
            default : return false;
        }
    }

    private boolean IsTextValid(String text){
       return !regex.matcher(text).find();
    }

    private boolean IsFileExists(String text) {

            Path path = Paths.get(text);
            return Files.exists(path);
    }

    private boolean IsPathValid(String text){

        Path path = Paths.get(text);
        return path.isAbsolute();

    }
    /**
     * True only if every element passes, and true for an empty array. Elements after the first
     * failure are not checked.
     */
    public static boolean IsValidTextWithRegex(String [] text){
        boolean valid = true;
        for (String text1 : text) {
            if (valid){
                valid = !regex.matcher(text1).find();
            }
        }
        return valid;
    }
    public static boolean IsValidTextWithRegex(String text){

        return !regex.matcher(text).find();
    }
    /**
     * Example: command "x.exe" with arguments "/a" and "/b" gives {"x.exe", "/a", "/b"}.
     */
    public String[] GetArgumentos(){
        int sizeArray = Argumentos.size()+1;
        String [] args = new String[sizeArray];
        args[0] = Command;
        for (int i = 0; i < Argumentos.size(); i++) {
            args[i + 1]=Argumentos.get(i);

        }

        return args;
    }

}
