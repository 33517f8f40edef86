/*
 * Holds one message's four strings, set once in the constructor and read through getters, with no
 * setters, so a list row never changes after it is built.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

/**
 * One stored message as the inbox and outbox lists show it: its id in the SMS store, the contact
 * name (or the number when no contact matches), the number and the text.
 */
public class Neev_Writesms_Byvoice_SMS {
    /**
     * The constructor keeps whatever it is passed, null included; nothing here checks the values.
     */
    private String id,name,number,content;

    public Neev_Writesms_Byvoice_SMS(String id, String name, String number, String content) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }
}
