/*
 * Decodes a binary polygon stream into a PolygonGrid: a ring count, then for each ring a point
 * count and its coordinates as four-byte floats coded as byte-wise deltas. The delta state carries
 * over from point to point and from ring to ring. Once all rings are read, the origin values
 * become the bounding-box padding.
 */
package app.map.grid;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PolygonReader {
	protected final float originX;
	protected final float originY;

	public PolygonReader() {
		this(0.0F, 0.0F);
	}

	public PolygonReader(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	private static int decodeInt(byte[] value) {
		// Bytes are big-endian; only the top byte keeps its sign, and the shift to bit 31 makes
		// that sign harmless.
		int bits = value[0] << 24 | (value[1] & 0xFF) << 16;
		bits |= (value[2] & 0xFF) << 8;
		bits |= value[3] & 0xFF;
		return bits;
	}

	// Each coordinate is stored as byte-wise deltas to the previous value's bits.
	private void readDelta(DataInputStream data, byte[] value) throws IOException {
		value[0] = ((byte)(value[0] + data.readByte()));
		value[1] = ((byte)(value[1] + data.readByte()));
		value[2] = ((byte)(value[2] + data.readByte()));
		value[3] = ((byte)(value[3] + data.readByte()));
	}

	public PolygonGrid read(InputStream stream) throws IOException {
		PolygonGrid grid = new PolygonGrid();
		DataInputStream data = new DataInputStream(new BufferedInputStream(stream));
		// The ring count is a signed short, so a negative value reads no rings.
		short ringCount = data.readShort();
		// Both arrays start at zero bits, so the first point's deltas are its full byte values.
		byte[] xBytes = { 0, 0, 0, 0 };
		byte[] yBytes = { 0, 0, 0, 0 };
		for (int ring = 0; ring < ringCount; ring++) {
			short pointCount = data.readShort();
			float[] points = new float[pointCount * 2];

			for (int index = 0; index < pointCount; index++) {
				readDelta(data, xBytes);
				readDelta(data, yBytes);
				float rawX = Float.intBitsToFloat(decodeInt(xBytes));
				float rawY = Float.intBitsToFloat(decodeInt(yBytes));
				// The first value of each pair lands in the slot that pointLat reads.
				points[(index * 2 + 0)] = rawX;
				points[(index * 2 + 1)] = rawY;
			}

			grid.rings.add(points);
		}
		data.close();
		grid.computeBounds(this.originX, this.originY);
		return grid;
	}
}
