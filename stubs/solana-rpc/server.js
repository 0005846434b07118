// Stand-in for a Solana RPC node (none can be had here): a JSON-RPC server over litesvm, answering the
// methods that CraftWallet's RPC client sends. Its state comes from a seed file (second argument) or
// from the "seed" method, which only tries and tests call.
// Usage: node server.js <port> [seed.json]
'use strict';
const http = require('http');
const fs = require('fs');
const { LiteSVM } = require('litesvm');
const { getBase58Codec, getProgramDerivedAddress } = require('@solana/kit');

const base58 = getBase58Codec();
const SYSTEM = '11111111111111111111111111111111';
const TOKEN = 'TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA';
const TOKEN_2022 = 'TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb';
const ATA = 'ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL';
const METAPLEX = 'metaqbxxUerdq28cj1RbAWkYQm3ybzjb6a8bt518x1s';
const WSOL = 'So11111111111111111111111111111111111111112';

const svm = new LiteSVM().withNativeMints();
const inner = svm.inner;
const key = (address) => Uint8Array.from(base58.encode(address));
const address = (bytes) => base58.decode(bytes);
const context = () => ({ slot: Number(svm.getClock().slot) });

// ---- state ----------------------------------------------------------------------------------------

function setAccount(addr, lamports, data, owner) {
  svm.setAccount({ address: addr, lamports: BigInt(lamports), data: Uint8Array.from(data), programAddress: owner, executable: false });
}

function borshString(text, padTo = 0) {
  const bytes = Buffer.from(text.padEnd(padTo, '\0'), 'utf8');
  const out = Buffer.alloc(4 + bytes.length);
  out.writeUInt32LE(bytes.length, 0);
  bytes.copy(out, 4);
  return out;
}

function mintData(token, supply) {
  const mint = Buffer.alloc(82);
  mint.writeBigUInt64LE(BigInt(supply), 36);
  mint[44] = token.decimals;
  mint[45] = 1; // initialized
  if (token.program !== 'token2022') return mint;
  // Token-2022: padded to the account size, account type Mint, then the TokenMetadata extension (19)
  const metadata = Buffer.concat([Buffer.alloc(32), key(token.address), borshString(token.name), borshString(token.symbol),
    borshString(token.uri || ''), Buffer.alloc(4)]);
  const header = Buffer.alloc(4);
  header.writeUInt16LE(19, 0);
  header.writeUInt16LE(metadata.length, 2);
  return Buffer.concat([mint, Buffer.alloc(165 - 82), Buffer.from([1]), header, metadata]);
}

function tokenAccountData(mint, owner, amount, nativeReserve) {
  const data = Buffer.alloc(165);
  Buffer.from(key(mint)).copy(data, 0);
  Buffer.from(key(owner)).copy(data, 32);
  data.writeBigUInt64LE(BigInt(amount), 64);
  data[108] = 1; // initialized
  if (nativeReserve !== undefined) {
    data.writeUInt32LE(1, 109);
    data.writeBigUInt64LE(BigInt(nativeReserve), 113);
  }
  return data;
}

async function associatedTokenAddress(owner, mint, program) {
  const [pda] = await getProgramDerivedAddress({ programAddress: ATA, seeds: [key(owner), key(program), key(mint)] });
  return pda;
}

const mints = new Map();

// { wallets: {address: lamports}, mints: [{address, decimals, program: "token"|"token2022", name, symbol, uri}],
//   tokenAccounts: [{owner, mint, amount}] }
async function seed(state) {
  for (const [addr, lamports] of Object.entries(state.wallets || {})) setAccount(addr, lamports, new Uint8Array(0), SYSTEM);
  for (const token of state.mints || []) mints.set(token.address, token);
  const supply = {};
  for (const account of state.tokenAccounts || []) supply[account.mint] = (supply[account.mint] || 0n) + BigInt(account.amount);
  for (const token of state.mints || []) {
    const program = token.program === 'token2022' ? TOKEN_2022 : TOKEN;
    const data = mintData(token, supply[token.address] || 0n);
    setAccount(token.address, svm.minimumBalanceForRentExemption(BigInt(data.length)), data, program);
    if (token.program !== 'token2022') {
      const [metadataAddress] = await getProgramDerivedAddress({ programAddress: METAPLEX,
        seeds: [Buffer.from('metadata'), key(METAPLEX), key(token.address)] });
      const metadata = Buffer.alloc(679);
      metadata[0] = 4; // MetadataV1
      Buffer.from(key(token.address)).copy(metadata, 33);
      Buffer.concat([borshString(token.name, 32), borshString(token.symbol, 10), borshString(token.uri || '', 200)]).copy(metadata, 65);
      setAccount(metadataAddress, svm.minimumBalanceForRentExemption(679n), metadata, METAPLEX);
    }
  }
  const reserve = svm.minimumBalanceForRentExemption(165n);
  for (const account of state.tokenAccounts || []) {
    const program = mints.get(account.mint)?.program === 'token2022' ? TOKEN_2022 : TOKEN;
    const native = account.mint === WSOL;
    const ata = await associatedTokenAddress(account.owner, account.mint, program);
    setAccount(ata, native ? reserve + BigInt(account.amount) : reserve,
      tokenAccountData(account.mint, account.owner, account.amount, native ? reserve : undefined), program);
  }
  return 'ok';
}

// ---- answers --------------------------------------------------------------------------------------

function encodeAccount(account) {
  if (!account) return null;
  const data = Buffer.from(account.data());
  return { data: [data.toString('base64'), 'base64'], executable: account.executable(), lamports: account.lamports(),
    owner: address(account.owner()), rentEpoch: 0, space: data.length };
}

function tokenAccount(addr) {
  const account = inner.getAccount(key(addr));
  const owner = account && address(account.owner());
  if (!account || (owner !== TOKEN && owner !== TOKEN_2022) || account.data().length < 165) {
    throw { code: -32602, message: 'Invalid param: not a Token account' };
  }
  return Buffer.from(account.data());
}

function tokenAmount(amount, decimals) {
  const ui = Number(amount) / 10 ** decimals;
  return { amount: amount.toString(), decimals, uiAmount: ui, uiAmountString: ui.toString() };
}

function mintDecimalsAndSupply(mint) {
  const account = inner.getAccount(key(mint));
  if (!account || account.data().length < 82) throw { code: -32602, message: 'Invalid param: not a Token mint' };
  const data = Buffer.from(account.data());
  return [data[44], data.readBigUInt64LE(36)];
}

function shortVec(bytes, offset) {
  let value = 0;
  for (let shift = 0; shift < 21; shift += 7) {
    if (offset >= bytes.length) throw new Error('truncated');
    const b = bytes[offset++];
    value |= (b & 0x7f) << shift;
    if (!(b & 0x80)) return [value, offset];
  }
  throw new Error('bad length');
}

// Checks the whole wire format before litesvm sees it; returns where the recent blockhash lies.
function blockhashOffset(tx) {
  let [signatures, offset] = shortVec(tx, 0);
  offset += 64 * signatures;
  if (offset >= tx.length) throw new Error('truncated');
  const versioned = (tx[offset] & 0x80) !== 0;
  if (versioned && (tx[offset] & 0x7f) !== 0) throw new Error('unsupported version');
  if (versioned) offset++;
  if (offset + 3 > tx.length || tx[offset] !== signatures) throw new Error('signature count mismatch');
  let keys;
  [keys, offset] = shortVec(tx, offset + 3);
  offset += 32 * keys;
  const hashOffset = offset;
  offset += 32;
  let instructions, n;
  [instructions, offset] = shortVec(tx, offset);
  for (let i = 0; i < instructions; i++) {
    if (offset >= tx.length || tx[offset++] >= keys) throw new Error('bad program index');
    [n, offset] = shortVec(tx, offset);
    for (let j = 0; j < n; j++) if (offset >= tx.length || tx[offset++] >= keys) throw new Error('bad account index');
    [n, offset] = shortVec(tx, offset);
    offset += n;
  }
  if (versioned) {
    [n, offset] = shortVec(tx, offset);
    if (n !== 0) throw new Error('address lookup tables are not supported');
  }
  if (offset !== tx.length) throw new Error('bad transaction length');
  return hashOffset;
}

function decodeTransaction(encoded, options) {
  const tx = (options && options.encoding) === 'base58' ? Buffer.from(key(encoded)) : Buffer.from(encoded, 'base64');
  try {
    return [tx, blockhashOffset(tx)];
  } catch (e) {
    throw { code: -32602, message: 'invalid transaction: ' + e.message };
  }
}

function failure(result) {
  return typeof result.err === 'function' ? result.err().toString() : null;
}

const methods = {
  seed: ([state]) => seed(state),
  getBalance: ([addr]) => ({ context: context(), value: Number(inner.getBalance(key(addr)) || 0n) }),
  getAccountInfo: ([addr]) => ({ context: context(), value: encodeAccount(inner.getAccount(key(addr))) }),
  getMultipleAccounts: ([addresses]) => ({ context: context(), value: addresses.map((a) => encodeAccount(inner.getAccount(key(a)))) }),
  getTokenAccountsByOwner: ([owner, filter]) => ({
    context: context(),
    value: inner.getProgramAccounts(key(filter.programId || (mints.get(filter.mint)?.program === 'token2022' ? TOKEN_2022 : TOKEN)))
      .filter((entry) => {
        const data = entry.account().data();
        return data.length >= 165 && address(data.slice(32, 64)) === owner && (!filter.mint || address(data.slice(0, 32)) === filter.mint);
      })
      .map((entry) => ({ pubkey: address(entry.address), account: encodeAccount(entry.account()) })),
  }),
  getTokenAccountBalance: ([addr]) => {
    const data = tokenAccount(addr);
    const [decimals] = mintDecimalsAndSupply(address(data.subarray(0, 32)));
    return { context: context(), value: tokenAmount(data.readBigUInt64LE(64), decimals) };
  },
  getTokenSupply: ([mint]) => {
    const [decimals, supply] = mintDecimalsAndSupply(mint);
    return { context: context(), value: tokenAmount(supply, decimals) };
  },
  simulateTransaction: ([encoded, options = {}]) => {
    const [tx, hashOffset] = decodeTransaction(encoded, options);
    const blockhash = svm.latestBlockhash();
    if (options.replaceRecentBlockhash) Buffer.from(key(blockhash)).copy(tx, hashOffset);
    inner.setSigverify(!!options.sigVerify);
    let result;
    try {
      result = inner.simulateVersionedTransaction(tx);
    } finally {
      inner.setSigverify(true);
    }
    const err = failure(result);
    const meta = result.meta();
    let accounts = null;
    if (!err && options.accounts) {
      const post = new Map(result.postAccounts().map((entry) => [address(entry.address), entry.account()]));
      accounts = options.accounts.addresses.map((a) => encodeAccount(post.get(a) || inner.getAccount(key(a))));
    }
    return { context: context(), value: { err, logs: meta.logs(), accounts, unitsConsumed: Number(meta.computeUnitsConsumed()),
      returnData: null, replacementBlockhash: options.replaceRecentBlockhash ? { blockhash, lastValidBlockHeight: context().slot + 150 } : null } };
  },
  sendTransaction: ([encoded, options = {}]) => {
    const [tx] = decodeTransaction(encoded, options);
    const result = inner.sendVersionedTransaction(tx);
    const err = failure(result);
    if (err) throw { code: -32002, message: 'Transaction simulation failed: ' + err, data: { logs: result.meta().logs() } };
    svm.expireBlockhash();
    return address(result.signature());
  },
};

async function answer(request) {
  try {
    const method = methods[request.method];
    if (!method) throw { code: -32601, message: 'Method not found: ' + request.method };
    return { jsonrpc: '2.0', id: request.id, result: await method(request.params || []) };
  } catch (e) {
    if (process.env.RPC_DEBUG) console.error(request.method, e);
    return { jsonrpc: '2.0', id: request.id, error: e.code ? e : { code: -32603, message: String(e) } };
  }
}

const port = Number(process.argv[2] || 8899);
const seedFile = process.argv[3];
(seedFile ? seed(JSON.parse(fs.readFileSync(seedFile, 'utf8'))) : Promise.resolve()).then(() => {
  http.createServer((req, res) => {
    let body = '';
    req.on('data', (chunk) => (body += chunk));
    req.on('end', async () => {
      let reply;
      try {
        const parsed = JSON.parse(body);
        if (process.env.RPC_DEBUG) console.error(body);
        reply = Array.isArray(parsed) ? await Promise.all(parsed.map(answer)) : await answer(parsed);
      } catch (e) {
        reply = { jsonrpc: '2.0', id: null, error: { code: -32700, message: 'Parse error' } };
      }
      res.writeHead(200, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify(reply, (k, v) => (typeof v === 'bigint' ? Number(v) : v)));
    });
  }).listen(port, '127.0.0.1', () => console.log(`Solana RPC stand-in listening on http://127.0.0.1:${port}`));
});
