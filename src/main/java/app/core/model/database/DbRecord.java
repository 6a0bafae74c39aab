package app.core.model.database;

/** A row of the import_status table. */
public class DbRecord {
    public String name;
    public String type;
    public String date;
    public String status;
}
