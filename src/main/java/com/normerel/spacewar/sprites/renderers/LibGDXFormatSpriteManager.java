/*
 * Caches parsed sprite frames and the textures rendered from them. Frames are loaded by tag from
 * the internal sprite library and kept by tag. Textures are kept in two maps, filled and outline,
 * keyed by player colour, planet colour, size and frame; a miss renders a standalone texture
 * through the shared GDXSpriteShapeRenderer. createSpriteTextures fills both maps up front by
 * packing every player blueprint's sprite into shared frame buffers. Because the renderer's
 * palette is shared, colours are set right before each render.
 */
package com.normerel.spacewar.sprites.renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.SerializationException;
import com.normerel.spacewar.sprites.GameSpriteFrame;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.planet.Blueprint;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class LibGDXFormatSpriteManager {
	private final Map<TextureKey, TextureRegion> textureKeyToTexture = new HashMap<TextureKey, TextureRegion>();
	private final Map<TextureKey, TextureRegion> textureKeyToOutlineTexture = new HashMap<TextureKey, TextureRegion>();
	private final Map<String, GameSpriteFrame> spriteTagToSprite = new HashMap<String, GameSpriteFrame>();
	private final GDXSpriteShapeRenderer libgdxSpriteRenderer = new GDXSpriteShapeRenderer();
	private final GDXXmlSpriteLoader gdxXmlSpriteLoader = new GDXXmlSpriteLoader();

	public LibGDXFormatSpriteManager() {

	}

	public GameSpriteFrame getSprite(final String spriteTag) {
		// For example, tag "ship" is read once from sprites/SpriteLibrary/ship.pw-sprite and then
		// served from the map.
		GameSpriteFrame sprite = this.spriteTagToSprite.get(spriteTag);
		if(sprite == null) {
			try {
				gdxXmlSpriteLoader.parse(Gdx.files.internal("sprites/SpriteLibrary/" + spriteTag + ".pw-sprite"));
				sprite = gdxXmlSpriteLoader.getSprite();
				spriteTagToSprite.put(spriteTag, sprite);
			} catch (SerializationException e) {
				// Parse failures surface as unchecked exceptions.
				throw new RuntimeException(e);
			}
		}
		return sprite;
	}

	/**
	 * This overload reuses the shared parser but does not cache its result.
	 */
	public GameSpriteFrame getSprite(final FileHandle fileHandle) {
		try {
			gdxXmlSpriteLoader.parse(fileHandle);
			return gdxXmlSpriteLoader.getSprite();
		} catch (SerializationException e) {
			throw new RuntimeException(e);
		}
	}

	public TextureRegion getTexture(final Player player, final int size, final GameSpriteFrame spriteTag) {
		return getTexture(player.getColor(), player.getPlanet().getSlickColor(), size, spriteTag);
	}

	public TextureRegion getTexture(final Color playerColor, final Color planetColor, final int size, final GameSpriteFrame spriteTag) {
		// Keys compare by value, so a lookup with equal colours, size and frame finds an entry
		// built elsewhere, including one made by createSpriteTextures.
		final TextureKey textureKey = new TextureKey(playerColor, planetColor, size, spriteTag);
		TextureRegion texture = textureKeyToTexture.get(textureKey);
		if(texture == null) {
			libgdxSpriteRenderer.setPlayerColor(playerColor);
			libgdxSpriteRenderer.setPlanetColor(planetColor);
			final Texture tex = libgdxSpriteRenderer.toTexture(spriteTag, size);
			texture = new TextureRegion(tex);
			textureKeyToTexture.put(textureKey, texture);
		}
		return texture;
	}

	public TextureRegion getOutlineTexture(final Player player, final int size, final GameSpriteFrame spriteTag) {
		final TextureKey textureKey = new TextureKey(player, size, spriteTag);
		TextureRegion texture = textureKeyToOutlineTexture.get(textureKey);
		if(texture == null) {
			// Colours go into the shared palette just before rendering, because the palette keeps
			// the last values set.
			libgdxSpriteRenderer.setPlayerColor(player.getColor());
			libgdxSpriteRenderer.setPlanetColor(player.getPlanet().getSlickColor());
			final Texture tex = libgdxSpriteRenderer.toOutlineTexture(spriteTag, size);
			texture = new TextureRegion(tex);
			textureKeyToOutlineTexture.put(textureKey, texture);
		}
		return texture;
	}

	public void createSpriteTextures(final PWGameState game) {
		// Both builders use a padding of 5 pixels; until finish is called, each keeps its current
		// buffer bound.
		final GDXSpriteShapeRenderer.BatchBuilder batchBuilder = libgdxSpriteRenderer.createBatchBuilder(false, 5);
		final GDXSpriteShapeRenderer.BatchBuilder outlineBatchBuilder = libgdxSpriteRenderer.createBatchBuilder(true, 5);
		for(final Player player : game.getPlayersEx()) {
			final Blueprint[] blueprints = player.getPlanet().getBlueprints();
			for(final Blueprint blueprint : blueprints) {
				GameSpriteFrame spriteTag = blueprint.getSpriteRef();
				if(spriteTag != null) {
					libgdxSpriteRenderer.setPlayerColor(player.getColor());
					libgdxSpriteRenderer.setPlanetColor(player.getPlanet().getSlickColor());
					// The blueprint's scaled size is doubled to get the pixel size of the texture.
					final int size = Unit.getScaledSizeFor(blueprint) * 2;
					final TextureKey textureKey = new TextureKey(player, size, spriteTag);
					final TextureRegion spriteTexture = batchBuilder.buildSprite(spriteTag, size);
					textureKeyToTexture.put(textureKey, spriteTexture);
					// Outlines are drawn at least 96 pixels wide but stored under the unscaled
					// size: a sprite of size 40 gets a 96-pixel outline region that
					// getOutlineTexture(player, 40, sprite) later returns.
					final TextureRegion spriteOutlineTexture = outlineBatchBuilder.buildSprite(spriteTag, Math.max(size, 96));
					textureKeyToOutlineTexture.put(textureKey, spriteOutlineTexture);
				}
			}
		}
	}

	public GDXSpriteShapeRenderer getLibGDXSpriteRenderer() {
		return this.libgdxSpriteRenderer;
	}

	/**
	 * Map key built from all four inputs that change a rendered texture; equality and hashing use
	 * the same four fields.
	 */
	private static final class TextureKey {
		private final int size;
		private final GameSpriteFrame spriteTag;
		private final Color playerColor;
		private final Color planetColor;
		public TextureKey(final Player player, final int size, final GameSpriteFrame spriteTag) {
			this(player.getColor(), player.getPlanet().getSlickColor(), size, spriteTag);
		}

		public TextureKey(final Color playerColor, final Color planetColor, final int size, final GameSpriteFrame spriteTag) {
			this.playerColor = playerColor;
			this.planetColor = planetColor;
			this.size = size;
			this.spriteTag = spriteTag;
		}

		public int getSize() {
			return this.size;
		}

		public GameSpriteFrame getSpriteTag() {
			return this.spriteTag;
		}

		@Override
		public boolean equals(final Object obj) {
			if(this == obj) {
				return true;
			}
			if(!(obj instanceof TextureKey)) {
				return false;
			}
			final TextureKey other = (TextureKey) obj;
			return size == other.size && Objects.equals(spriteTag, other.spriteTag)
					&& Objects.equals(playerColor, other.playerColor) && Objects.equals(planetColor, other.planetColor);
		}

		@Override
		public int hashCode() {
			return Objects.hash(size, spriteTag, playerColor, planetColor);
		}
	}
}
