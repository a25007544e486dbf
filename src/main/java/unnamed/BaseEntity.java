package unnamed;

/**
 * Common base of the entities stored in the database.
 */
public class BaseEntity {
}
