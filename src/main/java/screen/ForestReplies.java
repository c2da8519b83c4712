package screen;

/**
 * The answers to the server's packets about the treasure forest.
 */
abstract class ForestReplies extends StadiumReplies {
}
