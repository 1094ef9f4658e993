package app.util.check;

public final class Preconditions {
    private Preconditions() {
    }

    /**
     * A null obj throws NullPointerException from getClass rather than IllegalArgumentException.
     * After the check, the cast cannot fail.
     */
    public static <T> T castOrThrow(Class<T> cls, Object obj,
                                    String msgIfErr) {
        boolean isAssignable = cls.isAssignableFrom(obj.getClass());
        if (!isAssignable) {
            throw new IllegalArgumentException(msgIfErr);
        }

        return (T) obj;
    }

    /**
     * Throws an {@link IllegalStateException} with msgIfErr message if condition not met
     *
     * @param msgIfErr  the message used in current Exception
     * @param condition throw  when condition is false
     */
    public static void checkState(String msgIfErr, boolean condition) {
        if (!condition) {
            throw new IllegalStateException("state should be: " + msgIfErr);
        }
    }

    /**
     * Return the reference when the {@code verified} condition is true,
     * else throw an {@link IllegalArgumentException}
     *
     * @param <T>         type
     * @param msgIfErr    message
     * @param reference   the variable to return
     * @param verified true pass,false interrupt
     * @return return the reference value
     */
    public static <T> T requireState(String msgIfErr, T reference,
                                     boolean verified) {
        if (!verified) {
            throw new IllegalArgumentException("state should be: " + msgIfErr);
        } else {
            return reference;
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} with msgIfErr message if condition not met
     *
     * @param msgIfErr  throw message
     * @param condition throw when contidion is false
     */
    public static void checkArgument(String msgIfErr, boolean condition) {
        // Uses the same "state should be: " prefix as checkState.
        if (!condition) {
            throw new IllegalArgumentException("state should be: " + msgIfErr);
        }
    }

    /**
     * Return non-null reference.Throws exception when is null
     *
     * @param parameterKeyName parameterKeyName write to exception's message,should no null
     * @param parameter        variable to judge
     * @param <T>              type
     * @return return value of parameter
     */
    public static <T> T requireNonNull(String parameterKeyName, T parameter) {
        // Throws IllegalArgumentException, not NullPointerException. The message is the key name
        // plus " can not be null".
        if (parameter == null) {
            throw new IllegalArgumentException(parameterKeyName + " can not be null");
        } else {
            return parameter;
        }
    }
}
