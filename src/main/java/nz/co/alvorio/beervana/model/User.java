/*
 * Holds a reviewer's id and name, set only through newInstance because there are no setters. A
 * plain new User() keeps id 0 and name null.
 */
package nz.co.alvorio.beervana.model;

public class User {

    private int id;
    private String name;

    public static User newInstance(int id, String name) {
        User user = new User();
        user.id = id;
        user.name = name;
        return user;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
