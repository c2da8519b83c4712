package screen;

/**
 * The answers to the server's packets about shops, wardrobe, inventory and upgrades.
 */
abstract class ItemReplies extends Replies {
}
