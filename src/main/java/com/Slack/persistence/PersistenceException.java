package com.Slack.persistence;

/**
 * Unchecked, so store calls need no try around them.
 */
public class PersistenceException extends RuntimeException {
}
