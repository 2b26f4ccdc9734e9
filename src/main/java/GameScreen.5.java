import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends FullCanvas implements Runnable {

   /**
    * Each method here does nothing, or returns null or false, when its guard field differs from
    * the matching GuardTable entry.
    */
   public static final void startEvent(int id) {
      if (guard8 != GuardTable.values[8]) {
         return;
      }
      drawOverlay = false;
      // Event 18 always takes over, even from a running event. It then returns at the check below,
      // so the timer reset and particle setup are skipped.
      if (id == 18) {
         bonusActive = true;
         bonusTimer = id;
      }
      // Any other id is ignored while an event is active.
      if (bonusActive) {
         return;
      }
      bonusActive = true;
      bonusTimer = id;
      if (!cutscene) {
         hitCount = 0;
      }
      if (id == 13 || id == 16) {
         // There are ten particles, one per 36-degree sector, each aimed into the first half of
         // its sector. For example, particle 3 draws from 108 toward 126.
         for (int n = 0; n < 10; n++) {
            Actor.glowOffsetX[n] = randomRange(n * 36, n * 36 + 18);
            Actor.glowOffsetY[n] = randomRange(5, 15);
         }
         // cursorActor must be set for events 13 and 16.
         player.flags |= 0x1000;
         cursorActor.flags |= 0x1000;
      }
   }

   public static final void endEvent() {
      if (guard8 != GuardTable.values[8]) {
         return;
      }
      bonusActive = false;
      // drawOverlay stays false after event 5 and after events 10 and 11.
      if (bonusTimer != 5) {
         drawOverlay = true;
      }
      if (bonusTimer == 10 || bonusTimer == 11) {
         // Events 10 and 11 are counted separately and open the dial (state 32).
         screenState = 32;
         if (bonusTimer == 10) {
            level6++;
            dialChoice = 0;
         } else {
            cameraHeight++;
            dialChoice = 1;
         }
         dialTicks = 0;
         dialDone = false;
         drawOverlay = false;
      }
      bonusTimer = -1;
      if (gameBoard != null) {
         removeActor(gameBoard);
         gameBoard = null;
      }
      infoText = null;
      hasPending = false;
   }

   public static final void drawChain(int x, int y, int endX, int endY, int angle, int mode, int hookY) {
      if (guard12 != GuardTable.values[12]) {
         return;
      }
      // positions are kept in 8.8 fixed point
      int stepX = 6 * cosine(angle);
      int stepY = 6 * sine(angle);
      int fx = x << 8;
      boolean hookDrawn = false;
      int nextY;
      for (int fy = y << 8; fy < endY << 8; fy = nextY) {
         int nextX = fx + stepX;
         nextY = fy + stepY;
         int px = fx >> 8;
         int py = fy >> 8;
         int px2 = px;
         int py2 = py + 4;
         boolean drawHook = false;
         // fy is in 8.8 fixed point and is compared with hookY directly, so hookY must be passed
         // in the same scale. In mode 0, only the first link at or past hookY becomes the hook.
         if (mode == 0 && fy >= hookY && !hookDrawn) {
            drawHook = true;
         }
         if (drawHook) {
            int phase;
            // The hook runs on a 14-frame cycle: phases 0..9 hold frame 0, and phases 10..13 show
            // frames 1..4.
            if ((phase = frameCounter2 % 14) <= 9) {
               sprites[28].drawFrame(graphics, 13, 0, px, py + 3, 0, 0, 0);
            } else {
               sprites[28].drawFrame(graphics, 13, phase - 9, px, py + 3, 0, 0, 0);
            }
            hookDrawn = true;
            nextY++;
         } else {
            setColor(16777215);
            drawLine(px, py, px2, py2);
            setColor(13027014);
            drawLine(px - 2, py + 2, px2 - 2, py2 + 2);
            drawLine(px + 1, py + 2, px2 + 1, py2 + 2);
            setColor(7631988);
            drawLine(px - 1, py, px2 - 1, py2);
            setColor(6579300);
            drawLine(px - 3, py + 2, px2 - 3, py2 + 2);
            drawLine(px + 2, py + 2, px2 + 2, py2 + 2);
         }
         fx = nextX;
      }
   }

   public static final void drawHealthBar(int current, int max) {
      if (guard11 != GuardTable.values[11]) {
         return;
      }
      if (comboCount > 0) {
         return;
      }
      // bar width in pixels, 0..200
      int width = current * (13107200 / max) >> 16;
      // Truncation can leave a full bar one pixel short: with max 3 the formula gives 199. A full
      // bar is therefore forced to 200.
      if (current == max) {
         width = 200;
      }
      int[] barColors = colorsDefault;
      if (width >= 133) {
         barColors = colorsBright;
      } else if (width >= 66) {
         barColors = colorsMid;
      }
      drawFrame(20, 305, 200, width, GameScreen.barColors, barColors);
   }

   public static final void drawLightning(int x, int length, int y) {
      if (guard11 != GuardTable.values[11]) {
         return;
      }
      int endX = x + length;
      // The bolt is drawn only when the span overlaps 0..320 and y is in 1..240. The span is then
      // clamped to 0..320.
      if (x <= 320 && endX >= 0 && y > 0 && y <= 240) {
         if (x < 0) {
            x = 0;
         }
         if (endX > 320) {
            endX = 320;
         }
         for (int bolt = 0; bolt < 3; bolt++) {
            int color = levelColors[randomRange(0, 3)];
            directGraphics.setARGBColor(color);
            int direction = randomRange(0, 2);
            int stretch = randomRange(5, 7);
            int amplitude = randomRange(2, 4);
            int ax = x;
            int ay = y - randomRange(0, 3);
            int bx = x;
            if (direction == 0) {
               // Each pass draws one point on each side of y, amplitude away, until both ends come
               // within 5 pixels of endX. direction only picks which side comes first.
               while (ax < endX - 5 || bx < endX - 5) {
                  // Segment scales are in thousandths, so stretch 6 with a scale of 1500 gives a
                  // 9-pixel segment.
                  bx = ax + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  int bY = y - amplitude + randomRange(-1, 2);
                  drawLine(ay, ax, bY, bx);
                  // One time in four, the segment end is pushed one pixel further.
                  if (randomRange(0, 4) == 0) {
                     drawLine(bY, bx, bY, bx + 1);
                     bx++;
                  }
                  ax = bx + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  ay = y + amplitude + randomRange(-1, 2);
                  drawLine(bY, bx, ay, ax);
                  if (randomRange(0, 4) == 0) {
                     drawLine(ay, ax, ay, ax + 1);
                     ax++;
                  }
               }
            } else {
               while (ax < endX - 5 || bx < endX - 5) {
                  bx = ax + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  int bY = y + amplitude + randomRange(-1, 2);
                  drawLine(ay, ax, bY, bx);
                  if (randomRange(0, 4) == 0) {
                     drawLine(bY, bx, bY, bx + 1);
                     bx++;
                  }
                  ax = bx + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  ay = y - amplitude + randomRange(-1, 2);
                  drawLine(bY, bx, ay, ax);
                  if (randomRange(0, 4) == 0) {
                     drawLine(ay, ax, ay, ax + 1);
                     ax++;
                  }
               }
            }
         }
      }
   }

   private static void loadSprites(int step, int level) throws Exception {
      if (guard13 != GuardTable.values[13]) {
         return;
      } else {
         // One step runs per call. Steps 7 and 8 use the sprites loaded in steps 2 and 3, so they
         // must come after them. Every step ends with a garbage collection.
         if (step == 0) {
            openResource("/16");
         } else if (step != 1) {
            if (step == 2) {
               // Each level has four entries in maskA and maskB; entries 2 and 3 belong to
               // the back and fore layers.
               overlaySprite = loadSprite(maskA[level * 4 + 2]);
            } else if (step == 3) {
               panelSprite = loadSprite(maskA[level * 4 + 3]);
            } else if (step == 4) {
               // Step 4 also marks a full redraw for the next updateViewport.
               bufferReady = true;
               closeResource();
            } else if (step != 5 && step != 6) {
               if (step == 7) {
                  byte anim = maskB[level * 4 + 2];
                  overlaySprite.style = anim;
                  overlaySprite.setAnimation(anim, 0, -1, -1);
                  overlaySprite.reset();
                  bodyImage = overlaySprite.frames[anim][0];
               } else if (step == 8) {
                  byte anim = maskB[level * 4 + 3];
                  panelSprite.style = anim;
                  panelSprite.setAnimation(anim, 0, -1, -1);
                  panelSprite.reset();
                  faceImage = panelSprite.frames[anim][0];
               }
            }
         }

         System.gc();
         return;
      }
   }

   private static void unloadSprites() {
      if (guard9 != GuardTable.values[9]) {
         return;
      } else {
         // drawTile reads these images, so no tiles may be drawn until steps 7 and 8 run again.
         bodyImage = null;
         faceImage = null;
         System.gc();
         return;
      }
   }

   private static void createBuffer() {
      if (guard11 != GuardTable.values[11]) {
         return;
      } else {
         if (backBuffer == null) {
            // 260 x 340 is 13 x 17 tiles of 20 pixels, one column and one row more than the 240 x
            // 320 screen. The image and its Graphics are created once and reused.
            backBuffer = Image.createImage(260, 340);
         }

         if (backGraphics == null) {
            backGraphics = backBuffer.getGraphics();
         }

         // This forces the next updateViewport to redraw the whole visible range.
         bufferReady = true;
         return;
      }
   }

   private static void updateViewport(int x, int y, boolean wrap) {
      if (guard9 != GuardTable.values[9]) {
         return;
      } else {
         // y is lowered by one tile only while the rows are computed. It is restored before being
         // passed on.
         if (y < 0) {
            y -= 20;
         }

         int startCol = x / 20;
         int fromCol = startCol;
         // A 240-pixel view spans at most 13 columns and a 320-pixel view at most 17 rows,
         // matching the 13 x 17 buffer. For example, x = 30 gives columns 1..13.
         int endCol = (x + 240 - 1) / 20;
         int toCol = endCol;
         int startRow = y / 20;
         int endRow = (y + 320 - 1) / 20;
         if (y < 0) {
            y += 20;
         }

         if (startCol < 0) {
            startCol = 0;
            fromCol = 0;
         } else if (startCol > mapWidth - 1 && !wrap) {
            startCol = mapWidth - 1;
         }

         if (startRow < 0) {
            startRow = 0;
         } else if (startRow > tileSize - 1) {
            startRow = tileSize - 1;
         }

         // If no full redraw is pending and the new column range overlaps the old one, only the
         // newly exposed columns on one side are drawn. A jump with no overlap forces a full
         // redraw instead.
         if (!bufferReady && (startCol != touchX || endCol != dragStart)) {
            if (endCol >= touchX && startCol <= dragStart) {
               if (startCol < touchX) {
                  fromCol = touchX;
                  drawTileRange(startCol, startRow, touchX - 1, endRow);
               } else if (endCol > dragStart) {
                  toCol = dragStart;
                  drawTileRange(dragStart + 1, startRow, endCol, endRow);
               }
            } else {
               bufferReady = true;
            }
         }

         // Rows are drawn only across fromCol..toCol, which was narrowed above to the columns
         // already in the buffer. This stops the corner tiles from the column pass being drawn
         // twice.
         if (!bufferReady && (startRow != touchY || endRow != dragEnd)) {
            if (endRow >= touchY && startRow <= dragEnd) {
               if (startRow < touchY) {
                  drawTileRange(fromCol, startRow, toCol, touchY - 1);
               } else if (endRow > dragEnd) {
                  drawTileRange(fromCol, dragEnd + 1, toCol, endRow);
               }
            } else {
               bufferReady = true;
            }
         }

         // bufferReady marks a pending full redraw of the visible range and is cleared once that
         // redraw is done.
         if (bufferReady) {
            bufferReady = false;
            drawTileRange(startCol, startRow, endCol, endRow);
         }

         // The drawn range is kept so the next call can redraw only what changed. endCol and
         // endRow are stored unclamped.
         touchX = startCol;
         touchY = startRow;
         dragStart = endCol;
         dragEnd = endRow;
         drawWrapped(x, y);
      }
   }

   private static void drawTileRange(int fromCol, int fromRow, int toCol, int toRow) {
      if (guard10 != GuardTable.values[10]) {
         return;
      } else {
         // the back buffer holds 13 x 17 tiles and wraps around
         for (int row = fromRow; row <= toRow; ++row) {
            // Buffer rows wrap at 17 and buffer columns at 13, and map columns wrap at mapWidth.
            // Rows are not wrapped, so toRow must stay below tileSize. For example, column 14 lands
            // in buffer column 1, at x 20.
            int bufRow = row % 17;
            int mapRow = row;

            for (int col = fromCol; col <= toCol; ++col) {
               int bufCol = col % 13;
               drawTile(backGraphics, bufCol * 20, bufRow * 20, col % mapWidth + mapRow * mapWidth);
            }
         }

      }
   }

   private static void clearScreen(int x, int y, int mode) {
      if (guard10 != GuardTable.values[10]) {
         return;
      } else {
         setClip(0, 0, 240, 320);
      }
   }

   private static void drawWrapped(int x, int y) {
      if (guard11 != GuardTable.values[11]) {
         return;
      } else {
         // Java % keeps the sign, so a negative y is first brought into 0..339.
         if (y < 0) {
            y = y % 340 + 340;
         }

         int left = x % 260;
         int top = y % 340;
         int right = (x + 240) % 260;
         int bottom = (y + 320) % 340;
         // The 240 x 320 window can run past the edge of the 260 x 340 buffer, so it is copied in
         // one, two or four pieces. For example, x = 100 gives left 100 and right 80: the first
         // 160 columns come from 100..259 and the last 80 from 0..79.
         if (right > left) {
            if (bottom > top) {
               copyBufferRegion(left, top, 240, 320, 0, 0);
            } else {
               copyBufferRegion(left, top, 240, 320 - bottom, 0, 0);
               copyBufferRegion(left, 0, 240, bottom, 0, 320 - bottom);
            }
         } else if (bottom > top) {
            copyBufferRegion(left, top, 240 - right, 320, 0, 0);
            copyBufferRegion(0, top, right, 320, 240 - right, 0);
         } else {
            copyBufferRegion(left, top, 240 - right, 320 - bottom, 0, 0);
            copyBufferRegion(left, 0, 240 - right, bottom, 0, 320 - bottom);
            copyBufferRegion(0, top, right, 320 - bottom, 240 - right, 0);
            copyBufferRegion(0, 0, right, bottom, 240 - right, 320 - bottom);
         }

      }
   }

   private static void copyBufferRegion(int srcX, int srcY, int width, int height, int destX, int destY) {
      if (guard11 != GuardTable.values[11]) {
         return;
      } else {
         setClip(destX, destY, width, height);
         // Clipping to the destination and offsetting the whole buffer puts the pixel at (srcX,
         // srcY) onto (destX, destY).
         drawImage(backBuffer, -srcX + destX, -srcY + destY, 0);
      }
   }

   private static void drawTile(Graphics g, int x, int y, int index) {
      if (guard10 != GuardTable.values[10]) {
         return;
      } else {
         // Id 255 marks an empty cell. The back layer is drawn before the fore layer, so the fore
         // layer covers it.
         if ((layerBytes2[index] & 0xff) != 255) {
            int transform = 0;
            int tile = layerBytes2[index] & 0xff;
            int flip;
            // two flip bits per tile, four tiles per byte
            if ((flip = (layerBytes3[index >> 2] & 0xff) >> (3 - (index & 3) << 1) & 3) != 0) {
               if ((flip & 1) != 0) {
                  transform = 2;
               }
               if ((flip & 2) != 0) {
                  transform |= 1;
               }
            }
            // Tiles sit row by row in 20-pixel cells across the image width. With a 100-pixel-wide
            // image, tile 7 is read from (40, 20).
            int srcX = tile * 20 % bodyImage.getWidth();
            int srcY = tile * 20 / bodyImage.getWidth() * 20;
            // Anchor 20 is TOP | LEFT.
            g.drawRegion(bodyImage, srcX, srcY, 20, 20, transform, x, y, 20);
         }

         if ((layerBytes4[index] & 0xff) != 255) {
            int transform = 0;
            int tile = layerBytes4[index] & 0xff;
            int flip;
            if ((flip = (layerBytes5[index >> 2] & 0xff) >> (3 - (index & 3) << 1) & 3) != 0) {
               if ((flip & 1) != 0) {
                  transform = 2;
               }
               if ((flip & 2) != 0) {
                  transform |= 1;
               }
            }
            int srcX = tile * 20 % faceImage.getWidth();
            int srcY = tile * 20 / faceImage.getWidth() * 20;
            g.drawRegion(faceImage, srcX, srcY, 20, 20, transform, x, y, 20);
         }

      }
   }

   public static final void addActor(Actor actor) {
      if (guard9 != GuardTable.values[9]) {
         return;
      }
      // -98 marks an actor that did not come from the spawn table. removeActor writes tileFlags
      // only for other values.
      actor.slotIndex = -98;
      // Freed slots are reused first. actorCount never shrinks, so slots can be null and every
      // scan checks for null.
      if (freeCount > 0) {
         actors[freeSlots[--freeCount]] = actor;
         return;
      }
      // When the list is full the actor is not stored, and the log lists what occupies it.
      if (actorCount >= maxActors) {
         System.out.println(new StringBuffer().append("s_actors_num exceed maxnum").append(maxActors).toString());
         for (int n = 0; n < actorCount; n++) {
            System.out.println(new StringBuffer().append(n).append(" actor == ").append(actors[n].type)
                  .append("   anim: ").append(actors[n].action2).toString());
         }
         return;
      }
      actors[actorCount++] = actor;
   }

   public static final void removeActor(Actor actor) {
      if (guard12 != GuardTable.values[12]) {
         return;
      }
      if (actor == null) {
         return;
      }
      // Links are cleared before the deferral check, so even a deferred actor drops its references
      // at once.
      actor.setAttached((Actor) null);
      actor.target = null;
      actor.target2 = null;
      actor.partner = null;
      actor.childSprite = null;
      actor.neighborB = null;
      actor.ally = null;
      actor.attachedBy = null;
      actor.rider = null;
      // Actors with flag 0x2000 are only marked with 0x400 and stay in the list.
      if ((actor.flags & 0x2000) != 0) {
         actor.flags |= 0x400;
         return;
      }
      if (Actor.focusActor == actor) {
         Actor.focusActor = null;
      }
      int slot = 0;
      while (slot < actorCount) {
         if (actors[slot] != actor) {
            slot++;
            continue;
         }
         if (actor.slotIndex != -98) {
            // -99 records that this spawned actor was removed.
            tileFlags[actor.slotIndex] = -99;
         }
         // Ids of 0x200 actors are recorded, except while Actor.restoring is set.
         if ((actors[slot].flags & 0x200) != 0 && !Actor.restoring) {
            deadIds[cheatEnabled++] = (short) actors[slot].jumpHeight;
         }
         actors[slot].reset();
         actors[slot] = null;
         freeSlots[freeCount++] = slot;
         break;
      }
      for (int n = 0; n < activeCount; n++) {
         if (activeActors[n] == actor) {
            // The entry is nulled, not compacted, so activeCount does not change.
            activeActors[n] = null;
            break;
         }
      }
      if (Actor.enemies != null) {
         for (int n = 0; n < Actor.enemies.length; n++) {
            if (Actor.enemies[n] == actor) {
               Actor.enemies[n] = null;
               break;
            }
         }
      }
      if (Actor.activeSprites != null) {
         for (int n = 0; n < Actor.activeSprites.length; n++) {
            if (Actor.activeSprites[n] == actor) {
               Actor.activeSprites[n] = null;
               break;
            }
         }
      }
      if (Actor.cornerTargets != null) {
         for (int n = 0; n < Actor.cornerTargets.length; n++) {
            if (Actor.cornerTargets[n] == actor) {
               Actor.cornerTargets[n] = null;
               break;
            }
         }
      }
      if (Actor.trigger == actor) {
         Actor.trigger = null;
      }
   }

   public static final Actor findActorOwnedBy(Actor owner) {
      if (guard12 != GuardTable.values[12]) {
         return null;
      }
      if (owner == null) {
         return null;
      }
      for (int n = 0; n < actorCount; n++) {
         if (actors[n] != null && actors[n].target == owner) {
            return actors[n];
         }
      }
      return null;
   }

   public static final Actor findActorById(int id) {
      if (guard9 != GuardTable.values[9]) {
         return null;
      }
      // The player is checked first, then the list, then extraActorOne and extraActorTwo. With duplicate
      // ids, the first match wins.
      if (player != null && player.jumpHeight == id) {
         return player;
      }
      for (int n = 0; n < actorCount; n++) {
         if (actors[n] != null && actors[n].jumpHeight == id) {
            return actors[n];
         }
      }
      if (extraActorOne != null && id == extraActorOne.jumpHeight) {
         return extraActorOne;
      }
      if (extraActorTwo != null && id == extraActorTwo.jumpHeight) {
         return extraActorTwo;
      }
      return null;
   }

   public static final void addCineActor(Actor actor) {
      if (guard12 != GuardTable.values[12]) {
         return;
      }
      // When the list is full, the actor is dropped after a log line.
      if (bulletCount >= maxCineActors) {
         System.out.print(new StringBuffer().append("s_cine_actors_num exceed maxnum").append(maxCineActors).toString());
         return;
      }
      bullets[bulletCount++] = actor;
   }

   public static final void clearCineActors() {
      if (guard9 != GuardTable.values[9]) {
         return;
      }
      for (int n = 0; n < bulletCount; n++) {
         bullets[n] = null;
      }
      bulletCount = 0;
   }

   public static final Actor findCineActorById(int id) {
      if (guard8 != GuardTable.values[8]) {
         return null;
      }
      for (int n = 0; n < bulletCount; n++) {
         if (bullets[n] != null && bullets[n].jumpHeight == id) {
            return bullets[n];
         }
      }
      return null;
   }

   // each saved actor takes 18 bytes of the save buffer
   public static final void saveActorState(Actor actor, int slot) {
      // Layout: anim at 0, frame at 1, posX at 2, posY at 4, then state, flags and counter as ints
      // at 6, 10 and 14. For example, slot 2 uses bytes 36..53.
      if (guard11 != GuardTable.values[11]) {
         return;
      }
      Actor.buffer[slot * 18] = (byte) actor.action2;
      Actor.buffer[slot * 18 + 1] = (byte) actor.height;
      writeShort(Actor.buffer, slot * 18 + 2, (short) actor.posX2);
      writeShort(Actor.buffer, slot * 18 + 4, (short) actor.posY2);
      writeInt(Actor.buffer, slot * 18 + 6, actor.state);
      writeInt(Actor.buffer, slot * 18 + 10, actor.flags);
      writeInt(Actor.buffer, slot * 18 + 14, actor.ammo);
   }

   public static final void loadActorState(Actor actor, int slot) {
      if (guard9 != GuardTable.values[9]) {
         return;
      }
      // anim and frame come back sign-extended from a byte, and positions from a short. Only
      // values in -128..127 and -32768..32767 survive a save.
      actor.action2 = Actor.buffer[slot * 18];
      actor.height = Actor.buffer[slot * 18 + 1];
      actor.posX2 = readShort(Actor.buffer, slot * 18 + 2);
      actor.posY2 = readShort(Actor.buffer, slot * 18 + 4);
      actor.state = readInt2(Actor.buffer, slot * 18 + 6);
      actor.flags = readInt2(Actor.buffer, slot * 18 + 10);
      actor.ammo = readInt2(Actor.buffer, slot * 18 + 14);
   }

   private static boolean isSpecialType(int type) {
      if (guard11 != GuardTable.values[11]) {
         return false;
      }
      if (type != 35 && type != 23 && type != 48 && type != 82) {
         return false;
      }
      return true;
   }
}
